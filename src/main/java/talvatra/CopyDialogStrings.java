/*
 * Supplies the fixed English labels, titles, descriptions and help texts for the copy dialogs, one
 * static method per text. Each title method passes its matching name method's text through
 * DialogMessages.withEllipsis, so renaming a dialog changes its title as well. Several methods
 * return the same text, such as "Copy" or "Source Revision"; because each is a separate method,
 * editing one leaves the others as they are.
 */
package talvatra;

/**
 * Collection of labels and descriptions used by the different Copy dialogs
 *
 */
public final class CopyDialogStrings {
    public static String copyFromRepositoryTitle() {
        return DialogMessages.withEllipsis(copyFromRepositoryName());
    }

    public static String copyFromRepositoryName() {
        return "Copy From Repository";
    }

    public static String copyFromRepositoryDescription() {
        return "Copy from repository to working copy";
    }

    public static String copyFromRepositoryHelp() {
        return "Select the file or directory and its revision which should be copied and the new location in the working tree.";
    }

    public static String repositoryLabel() {
        return "Repository";
    }

    public static String copyLabel() {
        return "Copy";
    }

    /**
     * Same text as sourceRevisionLabel(), but a separate method, so changing one does not change
     * the other.
     */
    public static String copyFromSourceRevisionLabel() {
        return "Source Revision";
    }

    public static String intoLocalLabel() {
        return "Into Local";
    }

    /**
     * Returns the same text as withNameCopyLabel().
     */
    public static String intoLocalWithNameLabel() {
        return "With Name";
    }


    public static String copyWithinRepositoryTitle() {
        return DialogMessages.withEllipsis(copyWithinRepositoryName());
    }

    public static String copyFromLabel() {
        return "Copy From";
    }

    public static String directoryLabel() {
        return "Directory";
    }

    public static String sourceRevisionLabel() {
        return "Source Revision";
    }

    /**
     * CopyFromRepositoryDialog passes this straight to setTitle, so its title carries no ellipsis,
     * unlike copyWithinRepositoryTitle().
     */
    public static String copyWithinRepositoryName() {
        return "Copy Within Repository";
    }


    public static String withNameCopyLabel() {
        return "With Name";
    }


    public static String copyToRepositoryTitle() {
        return DialogMessages.withEllipsis(copyToRepositoryName());
    }

    public static String copyToRepositoryName() {
        return "Copy To Repository";
    }

    public static String copyToRepositoryDescription() {
        return "Copy from working copy to repository";
    }

    public static String copyToRepositoryHelp() {
        return "Enter the repository directory and the new name for the item in the repository.";
    }

    public static String repositoryTargetLabel() {
        return "Repository";
    }

    public static String copyLocalLabel() {
        return "Copy Local";
    }

    public static String intoDirectoryLabel() {
        return "Into Directory";
    }

    /**
     * Used by CopyFromRepositoryDialog as the label of its two-choice toggle, whose two choices
     * are toLabel() and contentsIntoLabel().
     */
    public static String copyActionLabel() {
        return "Copy";
    }

    public static String toLabel() {
        return "To";
    }

    public static String contentsIntoLabel() {
        return "Contents Into";
    }

    public static String externalsRevisionsLabel() {
        return "Externals Revisions";
    }


    public static String leaveAsIsLabel() {
        return "Leave as is";
    }

    public static String fixAllLabel() {
        return "Fix all";
    }

    public static String fixExceptBelowLabel() {
        return "Fix except below";
    }

    /**
     * Used by CopyFromRepositoryDialog as the OK button text; copyLabel() and copyActionLabel()
     * return the same word.
     */
    public static String copyButtonLabel() {
        return "Copy";
    }
}
