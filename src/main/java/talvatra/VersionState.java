/*
 * Three version states exist as identity-compared singletons, and toCode and fromCode convert each
 * to and from a single byte for storage.
 */
package talvatra;

public final class VersionState {

  public static final VersionState NORMAL = new VersionState("normal");
  public static final VersionState EXTERNAL = new VersionState("external");
  public static final VersionState UNVERSIONED = new VersionState("unversioned");

  private final String label;

  /**
   * Writes -1 for NORMAL, 3 for EXTERNAL and 0xC, which is 12, for UNVERSIONED; a null argument is
   * rejected with IllegalArgumentException.
   */
  public static byte toCode(VersionState kind) {
    if (kind == null) {
      throw new IllegalArgumentException("Argument " + "0" + " for @NotNull parameter must not be null");
    }
    if (kind == NORMAL) {
      return -1;
    } else if (kind == EXTERNAL) {
      return 3;
    } else if (kind == UNVERSIONED) {
      return 0xC;
    }
    throw new BugException();
  }

  /**
   * The exact codes are tried first, and any other value from 0 to 13 falls back to NORMAL, so 5
   * reads as NORMAL and is written back as -1. Values below -1 or above 13 throw BugException.
   */
  public static VersionState fromCode(byte code) {
    if (code == -1) {
      VersionState normal = NORMAL;
      if (normal == null) throw new IllegalStateException("@NotNull method must not return null");
      return normal;
    } else if (code == 3) {
      VersionState external = EXTERNAL;
      if (external == null) throw new IllegalStateException("@NotNull method must not return null");
      return external;
    } else if (code == 0xC) {
      VersionState unversioned = UNVERSIONED;
      if (unversioned == null) throw new IllegalStateException("@NotNull method must not return null");
      return unversioned;
    } else if (code >= 0 && code <= 13 ) {
      VersionState normal = NORMAL;
      if (normal == null) throw new IllegalStateException("@NotNull method must not return null");
      return normal;
    }
    throw new BugException(String.valueOf(code));
  }

  private VersionState(String label) {
    this.label = label;
  }

  public String toString() {
    return label;
  }

}
