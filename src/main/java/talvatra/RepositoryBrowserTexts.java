/*
 * Provides fixed English strings for the repository browser's titles, labels, hints and messages.
 * Several getters reuse another: the remove label and menu text both return getRemoveName, and the
 * create-directory title returns the label. The Localized variants append an ellipsis through
 * DialogMessages.withEllipsis.
 */
package talvatra;

public final class RepositoryBrowserTexts {

	public static String getTitle() {
		return "Repository Browser";
	}

	/**
	 * Builds the prompt from the two flags. Example: (true, true) gives "Select a directory or
	 * file", (false, true) gives "Select a file", and (false, false) leaves only "Select a ".
	 */
	public static String getSelectPrompt(boolean allowDirectories, boolean allowFiles) {
		StringBuilder builder = new StringBuilder();
		builder.append("Select a ");
		if (allowDirectories) {
			builder.append("directory");
		}
		if (allowFiles) {
			// " or " is inserted only when both kinds are allowed, and always with "directory"
			// first.
			if (allowDirectories) {
				builder.append(" or ");
			}
			builder.append("file");
		}
		return builder.toString();
	}

	public static String getCreateDirHint() {
		return "If necessary, you can create directories.";
	}

	public static String getLocalizedRemoveLabel() {
		return DialogMessages.withEllipsis(getRemoveLabel());
	}

	public static String getRemoveLabel() {
		return getRemoveName();
	}

	public static String getRemoveHint() {
		return "Remove selected file or directory within repository.";
	}

	public static String getRemoveName() {
		return "Remove";
	}

	public static String getRemoveMenuText() {
		return getRemoveName();
	}

	public static String getLocalizedShowRevisionLabel() {
		return DialogMessages.withEllipsis(getShowRevisionLabel());
	}

	public static String getShowRevisionLabel() {
		return "Show Revision";
	}

	public static String getRevisionHint() {
		return "Select the revision to show";
	}

	public static String getRevisionDescription() {
		return "For the selected revision the repository files and directories will be displayed.";
	}

	public static String getLocalizedSetEncodingLabel() {
		return DialogMessages.withEllipsis(getSetEncodingLabel());
	}

	public static String getSetEncodingLabel() {
		return "Set Encoding";
	}

	public static String getEncodingHint() {
		return "Specify the character encoding.";
	}

	public static String getEncodingDescription() {
		return "The character encoding will be used to display the contents of files which do not have an explicit encoding set.";
	}

	/**
	 * Uses the long "Create Directory" label, not the short "Create Dir." from getCreateDirLabel.
	 */
	public static String getLocalizedCreateDirLabel() {
		return DialogMessages.withEllipsis(getCreateDirectoryLabel());
	}

	public static String getCreateDirLabel() {
		return "Create Dir.";
	}

	public static String getCreateDirDescription() {
		return "Create a new directory in the repository.";
	}

	public static String getCreateDirectoryLabel() {
		return "Create Directory";
	}

	public static String getCreateDirectoryTitle() {
		return getCreateDirectoryLabel();
	}

	public static String getSelectLabel() {
		return "Select";
	}

	public static String getSelectDirectoryMessage() {
		return "Please select a directory.";
	}

	public static String getSelectFileOrDirMessage() {
		return "Please select a file or directory.";
	}

	public static String getSelectFileMessage() {
		return "Please select a file.";
	}

	public static String getCopyLabel() {
		return "Copy";
	}

	public static String getMoveLabel() {
		return "Move";
	}

	/**
	 * Wraps a literal that has no plain getter of its own.
	 */
	public static String getLocalizedEditPropertiesLabel() {
		return DialogMessages.withEllipsis("Edit Properties");
	}

	public static String getShowHideHint() {
		return "Show or hide files.";
	}

	public static String getCompareLabel() {
		return "Compare";
	}

	public static String getCompareHint() {
		return "Compare selected files/directories.";
	}

	/**
	 * Returns the same text as getCompareLabel, but as a separate literal, so changing one does
	 * not change the other.
	 */
	public static String getCompareTitle() {
		return "Compare";
	}

}
