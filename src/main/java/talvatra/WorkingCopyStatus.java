/*
 * Fixed set of working-copy states, each an instance holding a display label. There are four
 * constants and a private constructor, so callers can compare by identity, as TransactionColumn
 * does with UNKNOWN.
 */
package talvatra;

public final class WorkingCopyStatus {
  private final String label;

  public static final WorkingCopyStatus UNKNOWN   = new WorkingCopyStatus("unknown");
  public static final WorkingCopyStatus KNOWN     = new WorkingCopyStatus("known");
  public static final WorkingCopyStatus MANAGED   = new WorkingCopyStatus("managed");
  public static final WorkingCopyStatus PRESENT   = new WorkingCopyStatus("present");

  /**
   * Private, so no other status values can be created.
   */
  private WorkingCopyStatus(String label) {
    this.label = label;
  }

  @Override
  public String toString() {
    return label;
  }
}
