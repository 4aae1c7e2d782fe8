/*
 * Three property states exist as identity-compared singletons, each paired with a byte code by
 * toCode and fromCode for serialization, and toString returns the label.
 */
package talvatra;

public final class PropState {

  public static final PropState UNCHANGED = new PropState("unchanged");
  public static final PropState MODIFIED = new PropState("modified");
  public static final PropState CONFLICTED = new PropState("conflicted");

  private final String label;

  /**
   * Writes 9 for UNCHANGED, 7 for MODIFIED and 1 for CONFLICTED; null is rejected before the
   * identity checks, so it never reaches BugException.
   */
  public static byte toCode(PropState kind) {
    if (kind == null) {
      throw new IllegalArgumentException("Argument " + "0" + " for @NotNull parameter must not be null");
    }
    if (kind == UNCHANGED) {
      return 9;
    } else if (kind == MODIFIED) {
      return 7;
    } else if (kind == CONFLICTED) {
      return 1;
    }
    throw new BugException();
  }

  /**
   * Decoding is many-to-one and checked in order: the three exact codes come first, then -1, 4 and
   * 8 give UNCHANGED, and any other value from 0 to 13 gives MODIFIED. For example, 2 reads as
   * MODIFIED and is written back as 7. Values outside these, such as 14 or -2, throw BugException.
   */
  public static PropState fromCode(byte code) {
    if (code == 9) {
      PropState unchanged = UNCHANGED;
      if (unchanged == null) {
        throw new IllegalStateException("@NotNull method must not return null");
      }
      return unchanged;
    } else if (code == 7) {
      PropState modified = MODIFIED;
      if (modified == null) {
        throw new IllegalStateException("@NotNull method must not return null");
      }
      return modified;
    } else if (code == 1) {
      PropState conflicted = CONFLICTED;
      if (conflicted == null) {
        throw new IllegalStateException("@NotNull method must not return null");
      }
      return conflicted;
    } else if (code == -1 || code == 4 || code == 8) {
      PropState unchanged = UNCHANGED;
      if (unchanged == null) {
        throw new IllegalStateException("@NotNull method must not return null");
      }
      return unchanged;
    } else if (code >= 0 && code <= 13 ) {
      PropState modified = MODIFIED;
      if (modified == null) {
        throw new IllegalStateException("@NotNull method must not return null");
      }
      return modified;
    }
    throw new BugException(String.valueOf(code));
  }

  private PropState(String label) {
    this.label = label;
  }

  public String toString() {
    return label;
  }

}
