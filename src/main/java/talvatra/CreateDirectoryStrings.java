/*
 * Fixed English texts for the create-directory action and its dialog. getLocalizedTitle is the
 * title with an ellipsis added by DialogMessages, and getTitle and getHeaderTitle return the same
 * text.
 */
package talvatra;

public final class CreateDirectoryStrings {
    public static String getLocalizedTitle() {
        return DialogMessages.withEllipsis(getTitle());
    }

    public static String getTitle() {
        return "Create Directory";
    }

    public static String getHeaderTitle() {
        return "Create Directory";
    }

    public static String getNameLabel() {
        return "Name";
    }

    public static String getAddLabel() {
        return "Schedule for addition";
    }

    public static String getExample() {
        return "Example: dir/subdir";
    }

    public static String getDescription() {
        return "Create a local directory";
    }

    public static String getPrompt() {
        return "Enter the name or relative path of the new directory.";
    }
}
