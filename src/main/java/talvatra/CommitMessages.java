/*
 * Fixed English texts for the commit dialogs, pages and warnings, each returned by its own static
 * method. Several labels derive from commitWord, and a few gain an ellipsis through
 * Messages.withEllipsis. selectAllWarning is the only text built from an argument. CommitHandler
 * draws its tag warning and its reminder about unselected committable entries from here.
 */
package talvatra;

public final class CommitMessages {
	/**
	 * Appends the ellipsis from Messages.withEllipsis to commitWord, so changing the word changes
	 * this label too.
	 */
	public static String hostLabel() {
		return Messages.withEllipsis(commitWord());
	}

	/**
	 * Delegates to commitWord, as commitTitle does.
	 */
	public static String commitLabel() {
		return commitWord();
	}

	public static String commitDescription() {
		return "Commit local changes to repository.";
	}

	/**
	 * Title of the tag warning built by CommitHandler.createDialog.
	 */
	public static String commitTitle() {
		return commitWord();
	}

	/**
	 * Base text for hostLabel, commitLabel and commitTitle. CommitHandler also uses it directly as
	 * the reminder dialog's title, which ReminderOptionHandler logs.
	 */
	public static String commitWord() {
		return "Commit";
	}

	public static String configurationTitle() {
		return "Configuration";
	}

	public static String scanDescription() {
		return "Decide whether and how the selected directory/ies should be scanned.";
	}

	public static String detectMovesTitle() {
		return "Detect Moves";
	}

	public static String renameDetectionMessage() {
		return "Possible renamed, moved or copied files were detected. The history of the selected files will be connected. Please review the suggestions.";
	}

	public static String filesTitle() {
		return "Files";
	}

	public static String reviewDescription() {
		return "Review the entries and provide the commit message. Only the selected entries will be committed.";
	}

	public static String locksTitle() {
		return "Locks";
	}

	public static String locksDescription() {
		return "Decide what to do with locked files after commit.";
	}

	/**
	 * Gets its ellipsis the same way as hostLabel.
	 */
	public static String collectingMessage() {
		return Messages.withEllipsis("Collecting committable files");
	}

	/**
	 * This question, tagWarningText and continueButton together make up the tag warning dialog
	 * built in CommitHandler.createDialog.
	 */
	public static String tagWarningQuestion() {
		return "Are you sure to commit changes to a tag?";
	}

	public static String tagWarningText() {
		return "Usually tags should be considered as read-only and changes only commited to the trunk or to branches.";
	}

	public static String continueButton() {
		return "Continue";
	}

	public static String reminderTitle() {
		return "Commit Message Reminder";
	}

	public static String noMessageQuestion() {
		return "Are you sure to proceed without entering a commit message?";
	}

	public static String noMessageText() {
		return "It is recommended to enter a commit message to better keep track of the changes.";
	}

	/**
	 * Each "Continue" has its own method, so one dialog's button can be reworded without touching
	 * the others.
	 */
	public static String continueAnyway() {
		return "Continue";
	}

	public static String clearHistoryTitle() {
		return "Clear Message History";
	}

	public static String getFromLogLabel() {
		return Messages.withEllipsis("Get from Log");
	}

	public static String noSelectionMessage() {
		return "No files or directories have been selected for the commit.";
	}

	public static String keepLocksLabel() {
		return "Keep locks for committed files";
	}

	public static String selectAllLabel() {
		return "Select All";
	}

	public static String deselectAllLabel() {
		return "Deselect All";
	}

	public static String unlockCommittedLabel() {
		return "Unlock committed files";
	}

	public static String commitMessageLabel() {
		return "Commit Message";
	}

	public static String issueIdLabel() {
		return "Issue-ID";
	}

	public static String skipChangeSetsLabel() {
		return "Skip files assigned to Change Sets";
	}

    public static String caseChangedQuestion() {
        return "Case-changed files have been detected, continue?";
    }
    
    /**
     * The parts concatenate into one string, and the double newline starts a second paragraph.
     */
    public static String caseChangedWarning() {
        return "To commit case-changed files it is necessary to undo " 
            + "the case change before. TalvaTra can automatically do "
            + "this for you what in most cases does no harm.\n\n"
            + "However in some case (like for Java files) this can break "
            + "consistency between file name and file content. Such problems "
            + "should be fixed before the commit.";
    }
    
    public static String continueCommit() {
        return "Continue";
    }

	/**
	 * Question of CommitHandler's reminder about committable entries left unselected.
	 */
	public static String modifiedFilesQuestion() {
		return "There are more modified files or directories. Are you sure to continue without committing them?";
	}

	/**
	 * nodePath must not be null, since its display path is read. CommitHandler passes the file
	 * item of the first sorted candidate.
	 */
	public static String selectAllWarning(final LocalRoot nodePath) {
		return "You have selected all visible committable files, however e.g. '" + nodePath.getDisplayPath() + "' which has not been selected is also committable.";
	}

	/**
	 * Button of that same reminder dialog.
	 */
	public static String continueProceed() {
		return "Continue";
	}

	public static String switchedQuestion() {
		return "Do you want to commit switched entries?";
	}

	public static String switchedWarning() {
		return "You are about to commit files/directories which are switched, i.e. possibly belong to different branches. Usually, this is not recommended.";
	}

	public static String continueSwitchedButton() {
		return "Continue";
	}

	public static String descendExternalsLabel() {
		return "Descend into externals";
	}

	public static String nothingToCommit() {
		return "Nothing to commit.";
	}

	public static String noCommittablesMessage() {
		return "No committable files or directories have been found.";
	}

	public static String localPathLabel() {
		return "Local Path";
	}

	public static String urlLabel() {
		return "URL";
	}

	public static String commitWorkingCopiesLabel() {
		return "Commit selected working copies with";
	}

	public static String individualMessagesLabel() {
		return "Individual commit messages";
	}

	public static String oneMessageLabel() {
		return "One commit message";
	}

	public static String selectRepositoryWarning() {
		return "Please select at least one repository to commit to.";
	}

	public static String repositoriesLabel() {
		return "Repositories";
	}

	public static String externalsWarning() {
		return "Some committable entries belong to different repositories (externals). Select to which repositories you actually want to commit and whether to use one unique or individual commit messages.";
	}

	public static String pathLabel() {
		return "Path";
	}

	/**
	 * Same text as commitWord but not derived from it, so it does not change if commitWord
	 * changes.
	 */
	public static String commitActionLabel() {
		return "Commit";
	}

	public static String differencesLabel() {
		return "Differences";
	}

	public static String showDifferencesLabel() {
		return "Show Differences";
	}
}
