/*
 * Fixed English interface strings for comparison options: ignoring whitespace and case, inner-line
 * comparison, group and section labels, and focusing the next change after Take Left or Take
 * Right. Each is a static method that returns a literal, so every call yields the same text.
 */
package talvatra;

public final class CompareOptionLabels {

  public static String ignoreWhitespaceLabel() {
    return "Ignore whitespace for line comparison";
  }

  public static String ignoreWhitespaceTitle() {
    return "Ignore Whitespace for Line Comparison";
  }

  /**
   * Abbreviated form of the whitespace label, for places with little room.
   */
  public static String ignoreWhitespaceShortLabel() {
    return "Ignore Whitesp.";
  }

  public static String ignoreWhitespaceTooltip() {
    return "If selected, whitespace changes will be ignored by the line comparison.";
  }

  public static String ignoreCaseLabel() {
    return "Ignore case changes for line comparison";
  }

  public static String ignoreCaseTitle() {
    return "Ignore Case Change for Line Comparison";
  }

  public static String innerLineTitle() {
    return "Inner-Line Comparison";
  }

  public static String generalGroupLabel() {
    return "General";
  }

  public static String compareLabel() {
    return "Compare";
  }

  public static String trimInnerLineLabel() {
    return "Trim equal start/end of Inner-Line changes";
  }

  public static String focusNextLabel() {
    return "Focus next change after accepting change (Take Left/Take Right)";
  }
}
