/*
 * Closed set of twelve node statuses that are compared by identity, each mapped to a byte code for
 * storage. toCode and fromCode convert between a status and its code. The codes are not
 * contiguous, and fromCode accepts a few extra codes that toCode never produces.
 */
package talvatra;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public final class NodeStatus {
  public static final NodeStatus NORMAL = new NodeStatus("normal");
  public static final NodeStatus MODIFIED = new NodeStatus("modified");
  public static final NodeStatus ADDED = new NodeStatus("added");
  public static final NodeStatus DELETED = new NodeStatus("deleted");
  public static final NodeStatus UNVERSIONED = new NodeStatus("unversioned");
  public static final NodeStatus MISSING = new NodeStatus("missing");
  public static final NodeStatus REPLACED = new NodeStatus("replaced");
  public static final NodeStatus CONFLICTED = new NodeStatus("conflicted");
  public static final NodeStatus OBSTRUCTED = new NodeStatus("obstructed");
  public static final NodeStatus IGNORED = new NodeStatus("ignored");
  public static final NodeStatus NAME_CONFLICT = new NodeStatus("name_conflict");
  public static final NodeStatus INCOMPLETE = new NodeStatus("incomplete");

  /**
   * Null encodes as -1, and any instance not listed here raises BugException.
   */
  public static byte toCode(NodeStatus status) {
    if (status == null)
      return -1;
    if (status == ADDED)
      return 0;
    if (status == CONFLICTED)
      return 1;
    if (status == DELETED)
      return 2;
    if (status == IGNORED)
      return 4;
    if (status == MISSING)
      return 6;
    if (status == MODIFIED)
      return 7;
    if (status == NORMAL)
      return 9;
    if (status == OBSTRUCTED)
      return 10;
    if (status == REPLACED)
      return 11;
    if (status == UNVERSIONED)
      return 12;
    if (status == NAME_CONFLICT)
      return 13;
    if (status == INCOMPLETE)
      return 14;
    throw new BugException(String.valueOf(status));
  }

  /**
   * Never returns null, even for the -1 code of a null status.
   */
  @NotNull
  public static NodeStatus fromCode(byte code) throws IOException {
    if (code == 0) {
      return ADDED;
    }
    if (code == 1) {
      return CONFLICTED;
    }
    if (code == 2) {
      return DELETED;
    }
    if (code == 4) {
      return IGNORED;
    }
    if (code == 6) {
      return MISSING;
    }
    if (code == 7) {
      return MODIFIED;
    }
    if (code == 9) {
      return NORMAL;
    }
    if (code == 10) {
      return OBSTRUCTED;
    }
    if (code == 11) {
      return REPLACED;
    }
    if (code == 12) {
      return UNVERSIONED;
    }
    if (code == 13) {
      return NAME_CONFLICT;
    }
    if (code == 14) {
      return INCOMPLETE;
    }
    // Codes -1, 3, 5 and 8 decode to NORMAL instead of failing, so fromCode(toCode(null)) gives
    // NORMAL, not null. Any other unlisted code, such as 15, is rejected.
    if (code != -1 && code != 3 && code != 5 && code != 8)
      throw new IOException("Invalid status code " + code);
    return NORMAL;
  }

  private final String label;

  /**
   * The private constructor limits the set to the constants above, which is what lets every
   * comparison use ==.
   */
  private NodeStatus(String label) {
    this.label = label;
  }

  @Override
  public String toString() {
    return label;
  }
}
