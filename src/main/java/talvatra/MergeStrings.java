/*
 * Produces fixed texts for the take and layout actions; every layout text that names a pane gets
 * the name from leftName or rightName, so one remote flag switches all of them together. Labels
 * use capitalized names, tooltips lowercase ones.
 */
package talvatra;

/**
 * Texts of the conflict solver's take and layout actions. The layout texts name the two outer
 * panes; with remote set they hold the incoming (repository) and the local (working copy) text,
 * otherwise they are simply the left and the right file.
 */
public final class MergeStrings {

  private MergeStrings() {
  }

  public static String getTakeLeftLabel() {
    return "Take Left";
  }

  public static String getTakeLeftShortLabel() {
    return "Left";
  }

  public static String getTakeLeftTooltip() {
    return "Take the selected change from the left file into the merge result.";
  }

  public static String getTakeRightLabel() {
    return "Take Right";
  }

  public static String getTakeRightShortLabel() {
    return "Right";
  }

  public static String getTakeRightTooltip() {
    return "Take the selected change from the right file into the merge result.";
  }

  public static String getLayoutAllLabel() {
    return "All";
  }

  public static String getLayoutAllTooltip(boolean remote) {
    // With remote set this gives "Show incoming, merge result and local side by side."; without
    // it, "Show left, merge result and right side by side."
    return "Show " + leftName(remote) + ", merge result and " + rightName(remote) + " side by side.";
  }

  public static String getLayoutLeftMergeLabel(boolean remote) {
    // With remote set this gives "Incoming - Merge", otherwise "Left - Merge".
    return capitalized(leftName(remote)) + " - Merge";
  }

  public static String getLayoutLeftMergeShortLabel(boolean remote) {
    return capitalized(leftName(remote));
  }

  public static String getLayoutLeftMergeTooltip(boolean remote) {
    return "Show only " + leftName(remote) + " and merge result.";
  }

  public static String getLayoutRightMergeLabel(boolean remote) {
    // With remote set this gives "Merge - Local", otherwise "Merge - Right".
    return "Merge - " + capitalized(rightName(remote));
  }

  public static String getLayoutRightMergeShortLabel(boolean remote) {
    return capitalized(rightName(remote));
  }

  public static String getLayoutRightMergeTooltip(boolean remote) {
    return "Show only merge result and " + rightName(remote) + ".";
  }

  public static String getLayoutLeftRightAboveMergeLabel(boolean remote) {
    // With remote set this gives "Incoming, Local above Merge".
    return capitalized(leftName(remote)) + ", " + capitalized(rightName(remote)) + " above Merge";
  }

  public static String getLayoutLeftRightAboveMergeShortLabel(boolean remote) {
    // The short label is the same either way; remote is not used.
    return "Above";
  }

  public static String getLayoutLeftRightAboveMergeTooltip(boolean remote) {
    return "Show " + leftName(remote) + " and " + rightName(remote) + " above the merge result.";
  }

  private static String leftName(boolean remote) {
    return remote ? "incoming" : "left";
  }

  private static String rightName(boolean remote) {
    return remote ? "local" : "right";
  }

  private static String capitalized(String text) {
    // Upper-cases only the first character; it needs a non-empty text, and only the four fixed
    // pane names reach it.
    return Character.toUpperCase(text.charAt(0)) + text.substring(1);
  }
}
