/*
 * Supplies fixed English strings for the setup dialog, its import checkbox and the creation
 * progress window.
 */
package talvatra;

/**
 * Texts of the dialog that sets up a local repository.
 */
public final class RepositoryDialogTexts {

  public static String getTitle() {
    // Returns the plain title from getTitleText after DialogMessages.withEllipsis is applied.
    return DialogMessages.withEllipsis(getTitleText());
  }

  public static String getTitleText() {
    return "Set Up Local Repository";
  }

  public static String getDescription() {
    return "Select the empty local directory where the repository shall be created. The repository will only be initialized now, content can be added later.";
  }

  public static String getProgressTitle() {
    // Also used as the title of the message shown when repository creation fails.
    return "Creating Repository";
  }

  public static String getImportHint() {
    return "Proceed with importing files into this repository";
  }

}
