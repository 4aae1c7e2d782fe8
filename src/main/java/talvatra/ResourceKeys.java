/*
 * Collects the fixed English texts of the compare and conflict windows as static methods, so every
 * action and dialog reads the same wording. Several accessors return another accessor's text
 * rather than a literal, so a change to the base text carries over to them. Only the search
 * continue prompt and its button text depend on an argument.
 */
package talvatra;

/**
 * Texts shared by the text compare and conflict windows: taking changes, layouts, navigating
 * between differences, going to a line, and searching and replacing.
 */
public final class ResourceKeys {

  /**
   * Holds only static texts, so it is never instantiated.
   */
  private ResourceKeys() {
  }

  // take changes

  public static String takeLeftLabel() {
    return "Take Left";
  }

  public static String takeLeftTooltip() {
    return "Left";
  }

  public static String takeLeftDescription() {
    return "Take the selected change from the left side.";
  }

  public static String takeRightLabel() {
    return "Take Right";
  }

  public static String takeRightTooltip() {
    return "Right";
  }

  public static String takeRightDescription() {
    return "Take the selected change from the right side.";
  }

  // layout and view

  public static String layoutSideBySideLabel() {
    return "Side by Side";
  }

  public static String layoutOverLabel() {
    return "One over the Other";
  }

  public static String showCurrentLineLabel() {
    return "Show Current Line";
  }

  public static String getShowCurrentLinesLabel() {
    return "Show Current Lines";
  }

  public static String syncScrollingLabel() {
    return "Synchronize Scrolling";
  }

  // navigation between differences

  public static String previousDiffLabel() {
    return "Previous Difference";
  }

  /**
   * Shares the label's text, so the two always match.
   */
  public static String previousDiffName() {
    return previousDiffLabel();
  }

  public static String previousDiffTitle() {
    return "Previous";
  }

  /**
   * Shares the short title, "Previous".
   */
  public static String previousDiffTooltip() {
    return previousDiffTitle();
  }

  public static String previousDiffDescription() {
    return "Go to the previous difference.";
  }

  public static String nextDiffLabel() {
    return "Next Difference";
  }

  public static String nextDiffName() {
    return nextDiffLabel();
  }

  public static String nextDiffTitle() {
    return "Next";
  }

  public static String nextDiffTooltip() {
    return nextDiffTitle();
  }

  public static String nextDiffDescription() {
    return "Go to the next difference.";
  }

  /**
   * These get-prefixed accessors map onto the texts above: the label stays the label, the short
   * label is the title, and the tooltip is the long description, e.g. "Go to the previous
   * difference.".
   */
  public static String getPreviousDiffLabel() {
    return previousDiffLabel();
  }

  public static String getPreviousDiffShortLabel() {
    return previousDiffTitle();
  }

  public static String getPreviousDiffTooltip() {
    return previousDiffDescription();
  }

  public static String getNextDiffLabel() {
    return nextDiffLabel();
  }

  public static String getNextDiffShortLabel() {
    return nextDiffTitle();
  }

  public static String getNextDiffTooltip() {
    return nextDiffDescription();
  }

  // go to line

  public static String goToLineTitle() {
    return "Go to Line";
  }

  public static String lineLabel() {
    return "Line";
  }

  // search and replace

  public static String getDialogTitle() {
    return "Find/Replace";
  }

  public static String getSearchTitle() {
    return "Find";
  }

  public static String getSearchLabel() {
    return "Find";
  }

  public static String getSearchActionTitle() {
    return "Find";
  }

  public static String getReplaceActionTitle() {
    return "Replace";
  }

  public static String getUpdateActionTitle() {
    return "Replace/Find";
  }

  public static String getSelectionLabel() {
    return "Selection only";
  }

  public static String getCaseSensitiveLabel() {
    return "Case sensitive";
  }

  public static String getRegularExpressionLabel() {
    return "Regular expression";
  }

  public static String getNotFoundMessage() {
    return "The text has not been found.";
  }

  /**
   * Asked when the search reached the end (or, searching backward, the start) of the text.
   */
  public static String getContinueMessage(boolean backward) {
    // For example, backward true asks to continue from the end and false from the start; the
    // button text below follows the same choice.
    return backward ? "The start of the text has been reached. Continue from the end?" : "The end of the text has been reached. Continue from the start?";
  }

  public static String getContinueButton(boolean backward) {
    return backward ? "Continue from End" : "Continue from Start";
  }

  public static String getStopButton(boolean backward) {
    // The flag has no effect here, so both directions get the same text.
    return "Stop";
  }
}
