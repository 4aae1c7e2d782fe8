/*
 * Supplies fixed English texts for the close-project confirmation. Only the title and the button
 * depend on quick, and with quick set both take the exit title from MenuTitles.
 */
package talvatra;

/**
 * Texts of the confirmation shown when a project window is closed. With quick set, the window is
 * closed for exiting the application rather than for closing the project only.
 */
public final class CloseTexts {

  private CloseTexts() {
  }

  public static String getTitle(boolean quick) {
    return quick ? MenuTitles.getExitTitle() : "Close Project";
  }

  /**
   * Shown while operations are still running.
   */
  public static String getMessage() {
    return "Operations are still running. Do you really want to close the project now?";
  }

  public static String getDetails() {
    return "Closing now will stop the running operations, which might leave the working copy in an incomplete state.";
  }

  public static String getButtonText(boolean quick) {
    return quick ? MenuTitles.getExitTitle() : "Close";
  }
}
