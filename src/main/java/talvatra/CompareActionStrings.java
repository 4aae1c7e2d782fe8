/*
 * Supplies the fixed labels and the description of the compare actions.
 */
package talvatra;

/**
 * Labels of the compare actions in the Revision menu.
 */
public final class CompareActionStrings {

  private CompareActionStrings() {
  }

  /**
   * The menu label of the plain compare action.
   */
  public static String getName() {
    // Built from getLabel, so the plain label and the menu name stay in step; only the menu name
    // gets the ellipsis.
    return DialogMessages.withEllipsis(getLabel());
  }

  public static String getLabel() {
    return "Compare";
  }

  public static String getDescription() {
    return "Compare the selected file with its base revision.";
  }

  public static String getCompareWithHeadLabel() {
    return "Compare with HEAD";
  }

  public static String getCompareWithPreviousLabel() {
    return "Compare with Previous";
  }

  /**
   * Actions that open a further dialog get the ellipsis; the direct compares do not.
   */
  public static String getCompareWithRevisionLabel() {
    return DialogMessages.withEllipsis("Compare with Revision");
  }

  public static String getCompareTwoFilesLabel() {
    return DialogMessages.withEllipsis("Compare Two Files");
  }
}
