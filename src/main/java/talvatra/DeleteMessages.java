/*
 * Fixed English texts for the delete action's dialog titles, buttons and confirmation messages.
 */
package talvatra;

import java.util.Collection;

public final class DeleteMessages {

    public static String getDeletePhysicallyTitle() {
        // The same text as getDeletePhysicallyText, passed through DialogMessages.withEllipsis.
        return DialogMessages.withEllipsis(getDeletePhysicallyText());
    }

    public static String getDeleteTitle() {
        return getDeleteText();
    }

    public static String getDeleteDescription() {
        return "Delete local files or directory.";
    }

    public static String getDeletePhysicallyText() {
        return "Delete Physically";
    }

    public static String getMoveToTrashText() {
        return "Move to Trash";
    }

    public static String getDeleteText() {
        return "Delete";
    }

    public static String getConfirmFileCountMessage(int count) {
        return "Do you really want to delete " + count + " files?";
    }

    public static String getRestoreWarning() {
        return "You will not be able to restore the file content!";
    }

    public static String getConfirmDirectoryMessage(Collection collection) {
        // An empty or null collection fails the assertion.
        Assertions.assertTrue(collection != null && collection.size() > 0);
        // One element names its root file and must be a FileNode2; larger collections give a
        // count, so 3 gives "Do really want to delete 3 directories recursively?".
        if (collection.size() == 1) {
            return "Do really want to delete directory '" + ((FileNode2)collection.iterator().next()).getRoot().getName() +
                    "' recursively?";
        } else {
            return "Do really want to delete " + collection.size() + " directories recursively?";
        }
    }

    public static String getLocalChangesLostWarning() {
        return "Your local changes will be lost after deletion!";
    }
}
