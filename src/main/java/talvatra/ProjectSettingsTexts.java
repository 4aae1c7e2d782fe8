/*
 * Fixed English display strings for the project settings dialogs and their pages, each returned by
 * its own static method. Most are plain literals. A few pass through DialogMessages.withEllipsis
 * or LabelFactory.withColon so that their decoration matches other labels. Callers in this package
 * include ProjectSettingsDialog, RootPathsDialog, TextEncodingPanel and ConflictsPanel.
 */
package talvatra;

public final class ProjectSettingsTexts {
	public static String getProjectSettingsTitle() {
		return "Project Settings";
	}

	public static String getTextFileEncodingTitle() {
		return "Text File Encoding";
	}

	public static String getSettingsTitle() {
		// Decorated with DialogMessages.withEllipsis, the same helper ChangeRootPathsAction uses
		// for its "Change" title.
		return DialogMessages.withEllipsis("Settings");
	}

	public static String getRootPathsLabel(boolean isPro) {
		// Singular unless isPro is true, matching RootPathsDialog, which allows several roots only
		// when multiple selection is enabled.
		return isPro ? "Root Paths" : "Root Path";
	}

	public static String getChangeRootPathsTitle() {
		// Used as the title of RootPathsDialog.
		return "Change Root Paths";
	}

	public static String getResetCommitTimesLabel() {
		return "(Re)set to Commit-Times after manipulating local files";
	}

	public static String getAutoPropsLabel() {
		return "Apply auto-props from SVN 'config' file to added files";
	}

	public static String getWorkingCopyTitle() {
		return "Working Copy";
	}

	public static String getGlobalIgnoresTitle() {
		return "Global Ignores";
	}

	public static String getEolStyleLabel() {
		return "EOL-Style";
	}

	public static String getEolStyleDescription() {
		return "Specify the default EOL-Style (line separators) which will be set to added files.";
	}

	public static String getDefaultProjectSettingsTitle() {
		return "Default Project Settings";
	}

	public static String getDefaultSettingsTitle() {
		// Decorated the same way as getSettingsTitle.
		return DialogMessages.withEllipsis("Default Settings");
	}

	public static String getDeactivatedLabel() {
		return "Deactivated";
	}

	/**
	 * Same text as getUseConfigConflictsLabel; because the methods are separate, each page's
	 * wording can change independently.
	 */
	public static String getUseConfigFileLabel() {
		return "Use from SVN 'config' file";
	}

	/**
	 * Allows wildcards, unlike getConflictExtensionsHint, which asks for plain extensions only.
	 */
	public static String getIgnorePatternsHint() {
		return "Use the following patterns (one per line, wildcards allowed, like '*.obj')";
	}

	public static String getNeedsLockHint() {
		return "When adding files, set 'Needs Lock' for";
	}

	public static String getLocksTitle() {
		return "Locks";
	}

	public static String getCommitLockHint() {
		return "On Commit by default suggest to";
	}

	public static String getReleaseLocksLabel() {
		return "Release locks";
	}

	public static String getKeepLocksLabel() {
		return "Keep locks";
	}

	public static String getKeywordSubstDescription() {
		return "The following Keyword Substitution options will be set as default to added files.";
	}

	public static String getKeywordSubstLabel() {
		return "Keyword Subst.";
	}

	public static String getScanLabel() {
		return "Scan";
	}

	public static String getScanOnLoadLabel() {
		return "When loading a project, scan";
	}

	public static String getWholeProjectLabel() {
		return "Whole project";
	}

	public static String getRootDirectoryOnlyLabel() {
		return "Only root directory";
	}

	public static String getBinaryFilesTitle() {
		return "Binary Files";
	}

	public static String getBinaryFilesDescription() {
		return "Specify which files shall always be treated as binary when adding them, regardless of their actual content.";
	}

	public static String getMimeTypeConfigLabel() {
		return "Use MIME-type registry file from SVN 'config' file";
	}

	public static String getMimePatternsHint() {
		// Same pattern rules as getIgnorePatternsHint, with a different example.
		return "Use the following patterns (one per line, wildcards allowed, like '*.pdf')";
	}

	public static String getKeepMergeInputsLabel() {
		return "Keep input files after merging (monitored merge)";
	}

	public static String getAutoScanIntervalLabel() {
		return "Automatically scan for locks every";
	}

	public static String getMinutesLabel() {
		return "minutes";
	}

	public static String getConflictsTitle() {
		// The conflict texts from here on are used by ConflictsPanel: its title, its description
		// and the labels of its two buttons.
		return "Conflicts";
	}

	public static String getConflictExtensionsDescription() {
		return "Specify the file extensions which should be preserved when conflict files are created.";
	}

	public static String getUseConfigConflictsLabel() {
		// Labels includeEditor, the choice that is saved as useConflictExtensions false.
		return "Use from SVN 'config' file";
	}

	public static String getConflictExtensionsHint() {
		// Labels excludeEditor; LabelFactory.withColon decorates it because it introduces the
		// extension input.
		return LabelFactory.withColon("Use the following extensions (one per line, no wildcards but just plain extensions like 'doc')");
	}

	public static String getDefaultEolStyleLabel() {
		return "Default EOL-Style";
	}
}
