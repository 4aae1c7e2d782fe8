/*
 * Supplies the fixed English texts of the open-project, reset-to-defaults and manage-as-project
 * dialogs as static methods. Most return constants; the button texts go through
 * DialogMessages.withEllipsis, and two messages are built from their arguments.
 */
package talvatra;

public final class OpenProjectStrings {
   public static String openProjectTitle() {
      return "Open Project";
   }

   public static String projectNameLabel() {
      return "Project Name";
   }

   public static String openWorkingCopyLabel() {
      return "Open Working Copy";
   }

   /**
    * Uses the projects title from ProjectActionLabels, not openProjectTitle, so this button
    * follows that label.
    */
   public static String openProjectButtonText() {
      return DialogMessages.withEllipsis(ProjectActionLabels.getProjectsTitle());
   }

   public static String openProjectQuestion() {
      return "Where do you want to open the project?";
   }

   public static String closeCurrentProjectWarning() {
      return "The current project will be closed if you choose to open in this window.";
   }

   public static String newWindowOption() {
      return "New Window";
   }

   public static String thisWindowOption() {
      return "This Window";
   }

   /**
    * Built from openWorkingCopyLabel, so the button and the label differ only by the ellipsis.
    */
   public static String openWorkingCopyButtonText() {
      return DialogMessages.withEllipsis(openWorkingCopyLabel());
   }

   public static String resetButtonText() {
      return DialogMessages.withEllipsis("Reset");
   }

   public static String resetToDefaultsTitle() {
      return "Reset to Defaults";
   }

   /**
    * The count goes in unchanged and the noun stays plural; for example 3 gives "the settings of 3
    * selected projects".
    */
   public static String resetConfirmation(int count) {
      return "Do you want to reset the settings of " + count + " selected projects to the Project Default Settings?";
   }

   public static String resetScopeNote(LabelFormatter formatter) {
      // Whatever the formatter returns for the project settings action id is placed just before
      // the closing period; a null formatter throws NullPointerException.
      return "This will include visual settings like table column layout and sorting as well as non-visual settings which can be found in " + formatter.format(ActionIds.projectSettings) + ".";
   }

   public static String resetLabel() {
      return "Reset";
   }

   public static String manageAsProjectButtonText() {
      return DialogMessages.withEllipsis("Manage As Project");
   }

   public static String manageAsProjectTitle() {
      return "Manage as Project";
   }

   public static String manageAsProjectLabel() {
      return "Manage as a Project";
   }

   public static String projectNameHint() {
      return "Please enter a project name. The currently open working copy will be managed under the name that you provide.";
   }

   public static String manageWorkingCopyTitle() {
      return "Manage This Working Copy as a Project";
   }
}
