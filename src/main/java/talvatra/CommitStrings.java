/*
 * Supplies the fixed English texts for the commit options page through one static getter per
 * label. CommitOptionsPanel reads them when it builds its widgets.
 */
package talvatra;

final class CommitStrings {

	public static String getCommitScanLabel() {
		return "When scanning for committable items";
	}

	public static String getAddUnversionedLabel() {
		return "Add unversioned files and directories";
	}

	public static String getRemoveMissingLabel() {
		return "Remove missing files and directories";
	}

	public static String getDetectMovesLabel() {
		return "Detect moved and renamed files";
	}

	public static String getRemoveRemovedParentsLabel() {
		return "Remove removed parent directories";
	}

	public static String getRemoveEmptyParentsLabel() {
		return "Also remove empty parent directories";
	}

	public static String getShowDirectoryPageLabel() {
		return "Show directory configuration page";
	}

	/**
	 * The panel uses this label instead of the changelist wording only when its owner reports
	 * itself expired.
	 */
	public static String getSkipChangeSetLabel() {
		return "Skip Change Set entries";
	}

	public static String getRemindCommitMessageLabel() {
		return "Remind me to enter a commit message";
	}

	public static String getRememberUpToLabel() {
		return "Remember up to";
	}

	/**
	 * Completes the sentence started by getRememberUpToLabel, with the message count field placed
	 * between the two.
	 */
	public static String getEnteredCommitMessagesLabel() {
		return "entered commit messages";
	}

	public static String getTrimWhitespacesLabel() {
		return "Trim whitespaces from commit message";
	}

	public static String getWarnCaseChangedLabel() {
		return "Warn for case-changed files";
	}

	public static String getFileCommitsLabel() {
		return "For File Commits";
	}

	/**
	 * This label and the three that follow map, in order, to FilterMode OFF, DIRECTORIES_UP,
	 * DIRECTORIES_ONLY and DIRECTORIES_AND_FILES in the radio group.
	 */
	public static String getNoMissedWarningLabel() {
		return "Do not warn for potentially missed files or directories";
	}

	public static String getMissedDirectoriesRootLabel() {
		return "Warn for potentially missed directories, just up to the root";
	}

	public static String getMissedDirectoriesLabel() {
		return "Warn for any potentially missed directories";
	}

	public static String getMissedDirectoriesOrFilesLabel() {
		return "Warn for any potentially missed directories or files";
	}

	/**
	 * Heads the add, remove and parent-directory checkboxes, just as getCommitScanLabel heads the
	 * skip and move-detection checkboxes.
	 */
	public static String getSuggestToLabel() {
		return "And suggest to";
	}
}
