/*
 * Supplies the fixed English titles, descriptions and prompts of the checkout wizard's project
 * page and local-directory page through static getters; the class cannot be instantiated.
 */
package talvatra;

/**
 * Texts of the pages of the wizard that checks out a new project.
 */
final class ProjectWizardTexts {

    private ProjectWizardTexts() {
    }

    public static String getProjectPageTitle() {
        return "Project";
    }

    public static String getProjectPageDescription() {
        return "Select whether to create a new project or to add the working copy to an existing one.";
    }

    public static String getFolderPageTitle() {
        return "Local Directory";
    }

    public static String getFolderPageDescription() {
        return "Select the local directory into which to check out.";
    }

    public static String getFolderLabel() {
        return "Directory";
    }

    /**
     * Message text for the folder page that asks for an existing directory.
     */
    public static String getFolderConfirmation() {
        return "Please select an existing directory.";
    }
}
