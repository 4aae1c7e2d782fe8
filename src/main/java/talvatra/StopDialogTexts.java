/*
 * Fixed English texts for stopping a command and for confirming exit or close. Several getters
 * return the same stop label or stop tooltip.
 */
package talvatra;

public final class StopDialogTexts {
  public static String getStopLabel() {
    return "Stop";
  }

  public static String getStopTooltip() {
    return "Stop the current command.";
  }

  public static String getTitle() {
    return getStopLabel();
  }

  public static String getTooltip() {
    return getStopTooltip();
  }

  public static String getDescription() {
    return getStopTooltip();
  }

  public static String getMessage() {
    return getStopTooltip();
  }

  public static String getStopDescription() {
    return getStopTooltip();
  }

  /**
   * For example, true gives "Do you really want to exit now?" and false gives "Do you really want
   * to close now?".
   */
  public static String getStopQuestion(final boolean mainFrame) {
    final String action = mainFrame ? "exit" : "close";
    return "Do you really want to " + action + " now?";
  }

  public static String getBackgroundProcessesWarning() {
    return "Currently running background processes will be stopped!";
  }
}
