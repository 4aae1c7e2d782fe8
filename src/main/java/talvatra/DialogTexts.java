/*
 * Static texts for the close confirmation: a question that depends on whether all projects close,
 * and a fixed detail line.
 */
package talvatra;

/**
 * Texts of the plain confirmation shown before a project window is closed.
 */
public final class DialogTexts {

  private DialogTexts() {
  }

  /**
   * With all set, every open project window is meant rather than only this one.
   */
  public static String getCloseMessage(boolean all) {
    return all ? "Do you really want to close all projects?" : "Do you really want to close the project?";
  }

  /**
   * The same detail line is used whether one project or all of them close.
   */
  public static String getCloseDetails() {
    return "The project can be opened again from the Project Manager.";
  }
}
