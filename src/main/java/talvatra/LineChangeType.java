/*
 * Fixed set of four line states used as position kinds. The is-methods compare by identity, and
 * the short debug names appear only through toString.
 */
package talvatra;

public final class LineChangeType implements LineKind {
  public static final LineChangeType EQUAL = new LineChangeType("l=");
  public static final LineChangeType CHANGED = new LineChangeType("l~");
  public static final LineChangeType ADDED = new LineChangeType("l+");
  public static final LineChangeType DELETED = new LineChangeType("l-");
  private final String debugName;

  /**
   * The private constructor of a final class keeps the four constants as the only instances, so
   * the identity checks are exact.
   */
  private LineChangeType(String debugName) {
    this.debugName = debugName;
  }

  @Override
  public String toString() {
    return debugName;
  }

  public boolean isAdded() {
    return this == ADDED;
  }

  @Override
  public boolean isDeleted() {
    return this == DELETED;
  }

  @Override
  public boolean isEqual() {
    return this == EQUAL;
  }

  public boolean isChanged() {
    return this == CHANGED;
  }
}
