/*
 * Supplies the fixed texts of the large-selection confirmation and of the refresh action in the
 * file compare.
 */
package talvatra;

/**
 * Fixed user-visible strings of the file compare.
 */
public final class CompareMessages {

  private CompareMessages() {
  }

  /**
   * Title of the confirmation shown before comparing many files at once.
   */
  public static String getLargeSelectionTitle() {
    return "Compare";
  }

  /**
   * The action named in the large-selection confirmation, e.g. "Do you really want to compare 40
   * files at once?".
   */
  public static String getLargeSelectionMessage() {
    // Returns the same "Compare" text as the title.
    return "Compare";
  }

  public static String getRefreshLabel() {
    return "Refresh";
  }

  public static String getRefreshDescription() {
    return "Reload both files and compare them again.";
  }
}
