/*
 * Three node kinds exist as singleton constants, compared by identity because the private
 * constructor allows no others; toCode and fromCode map each kind to a byte for storage.
 */
package talvatra;

public final class NodeKind2 {

  public static final NodeKind2 FILE = new NodeKind2("file");
  public static final NodeKind2 DIR = new NodeKind2("dir");
  public static final NodeKind2 SYMLINK = new NodeKind2("symlink");

  private final String label;

  public static byte toCode(NodeKind2 kind) {
    if (kind == DIR) {
      return 0;
    } else if (kind == FILE) {
      return 1;
    } else if (kind == SYMLINK) {
      return 5;
    }
    // A null kind matches no constant and also ends here with BugException.
    throw new BugException();
  }

  /**
   * Codes 2 and 3 also decode to FILE, so a FILE read from 3 is written back as 1; any other
   * unlisted code throws BugException carrying the code.
   */
  public static NodeKind2 fromCode(int code) {
    if (code == 0) {
      NodeKind2 dir = DIR;
      if (dir == null) throw new IllegalStateException("@NotNull method must not return null");
      return dir;
    } else if (code == 1) {
      NodeKind2 file = FILE;
      if (file == null) throw new IllegalStateException("@NotNull method must not return null");
      return file;
    } else if (code == 5) {
      NodeKind2 symlink = SYMLINK;
      if (symlink == null) throw new IllegalStateException("@NotNull method must not return null");
      return symlink;
    } else if (code == 2 || code == 3) {
      NodeKind2 file = FILE;
      if (file == null) throw new IllegalStateException("@NotNull method must not return null");
      return file;
    }
    throw new BugException(String.valueOf(code));
  }

  private NodeKind2(String label) {
    this.label = label;
  }

  public String toString() {
    return label;
  }

}
