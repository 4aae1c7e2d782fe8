/*
 * Stores the commit preferences as plain fields with fixed defaults and exposes a getter and
 * setter for each. The two accept methods save and restore the fields through a ConfigWriter and a
 * ConfigReader, using one key per field, named after the field. The message count goes through
 * Ranges.clampInt with bounds 10 and 50 both in the setter and on reading. missedCheck starts as
 * null, and its getter stores DIRECTORIES_UP the first time it is asked for a value.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public final class CommitOptions2 implements Visitable {

	/**
	 * All flags start as true and the count starts at 10. When a key is absent, the reader falls
	 * back to these values only if nothing has changed them since construction.
	 */
	private boolean showDirectoryConfigurationPage = true;
	private boolean skipChangeSetOrChangelistEntries = true;
	private boolean addUnversionedFiles = true;
	private boolean removeMissingFiles = true;
	private boolean detectMoves = true;
	private boolean removeRemovedParentDirectories = true;
	private boolean removeEmptyParentDirectories = true;
	private boolean remindToEnterCommitMessage = true;
	private boolean trimWhitespacesFromCommitMessage = true;
	private boolean warnForCaseChangedFiles = true;
	/**
	 * The setter and the reader both keep this inside bounds 10 and 50, but the initial value of
	 * 10 is assigned directly.
	 */
	private int maxCommitMessagesToRemember = 10;
	/**
	 * Null until it is set or read, or until getMissedCheck first replaces the null.
	 */
	private FilterMode missedCheck;

	public boolean getShowDirectoryConfigurationPage() {
		return showDirectoryConfigurationPage;
	}

	public void setShowDirectoryConfigurationPage(final boolean showDirectoryConfigurationPage) {
		this.showDirectoryConfigurationPage = showDirectoryConfigurationPage;
	}

	public boolean getSkipChangeSetOrChangelistEntries() {
		return skipChangeSetOrChangelistEntries;
	}

	public void setSkipChangeSetOrChangelistEntries(final boolean skipChangeSetOrChangelistEntries) {
		this.skipChangeSetOrChangelistEntries = skipChangeSetOrChangelistEntries;
	}

	public boolean getAddUnversionedFiles() {
		return addUnversionedFiles;
	}

	public void setAddUnversionedFiles(final boolean addUnversionedFiles) {
		this.addUnversionedFiles = addUnversionedFiles;
	}

	public boolean getRemoveMissingFiles() {
		return removeMissingFiles;
	}

	public void setRemoveMissingFiles(final boolean removeMissingFiles) {
		this.removeMissingFiles = removeMissingFiles;
	}

	public boolean getDetectMoves() {
		return detectMoves;
	}

	public void setDetectMoves(final boolean detectMoves) {
		this.detectMoves = detectMoves;
	}

	public boolean getRemoveRemovedParentDirectories() {
		return removeRemovedParentDirectories;
	}

	public void setRemoveRemovedParentDirectories(final boolean removeRemovedParentDirectories) {
		this.removeRemovedParentDirectories = removeRemovedParentDirectories;
	}

	public boolean getRemoveEmptyParentDirectories() {
		return removeEmptyParentDirectories;
	}

	public void setRemoveEmptyParentDirectories(final boolean removeEmptyParentDirectories) {
		this.removeEmptyParentDirectories = removeEmptyParentDirectories;
	}

	public boolean getRemindToEnterCommitMessage() {
		return remindToEnterCommitMessage;
	}

	public void setRemindToEnterCommitMessage(final boolean remindToEnterCommitMessage) {
		this.remindToEnterCommitMessage = remindToEnterCommitMessage;
	}

	public boolean getTrimWhitespacesFromCommitMessage() {
		return trimWhitespacesFromCommitMessage;
	}

	public void setTrimWhitespacesFromCommitMessage(final boolean trimWhitespacesFromCommitMessage) {
		this.trimWhitespacesFromCommitMessage = trimWhitespacesFromCommitMessage;
	}

	public int getMaxCommitMessagesToRemember() {
		return maxCommitMessagesToRemember;
	}

	/**
	 * The value passes through Ranges.clampInt with 10 and 50 as bounds, the same bounds the
	 * options panel gives its spinner.
	 */
	public void setMaxCommitMessagesToRemember(final int maxCommitMessagesToRemember) {
		this.maxCommitMessagesToRemember = Ranges.clampInt(10, maxCommitMessagesToRemember, 50);
	}

	public boolean getWarnForCaseChangedFiles() {
		return warnForCaseChangedFiles;
	}

	public void setWarnForCaseChangedFiles(final boolean warnForCaseChangedFiles) {
		this.warnForCaseChangedFiles = warnForCaseChangedFiles;
	}

	/**
	 * This getter writes the default into the field, so after the first call the writer stores
	 * DIRECTORIES_UP instead of the raw null.
	 */
	public FilterMode getMissedCheck() {
		if (missedCheck == null) {
			missedCheck = FilterMode.DIRECTORIES_UP;
		}
		return missedCheck;
	}

	public void setMissedCheck(final FilterMode missedCheck) {
		this.missedCheck = missedCheck;
	}

	@Override
	public void accept(@NotNull final ConfigWriter writer) {
		writer.setBoolean("showDirectoryConfigurationPage", showDirectoryConfigurationPage);
		writer.setBoolean("skipChangeSetOrChangelistEntries", skipChangeSetOrChangelistEntries);
		writer.setBoolean("addUnversionedFiles", addUnversionedFiles);
		writer.setBoolean("removeMissingFiles", removeMissingFiles);
		writer.setBoolean("detectMoves", detectMoves);
		writer.setBoolean("removeRemovedParentDirectories", removeRemovedParentDirectories);
		writer.setBoolean("removeEmptyParentDirectories", removeEmptyParentDirectories);
		writer.setBoolean("remindToEnterCommitMessage", remindToEnterCommitMessage);
		writer.setBoolean("trimWhitespacesFromCommitMessage", trimWhitespacesFromCommitMessage);
		writer.setInteger("maxCommitMessagesToRemember", maxCommitMessagesToRemember);
		writer.setBoolean("warnForCaseChangedFiles", warnForCaseChangedFiles);
		SettingsCodec.putTypeKey(writer, "missedCheck", missedCheck);
	}

	@Override
	public void accept(@NotNull final ConfigReader reader) throws ConfigException {
		showDirectoryConfigurationPage = reader.getBoolean("showDirectoryConfigurationPage", showDirectoryConfigurationPage);
		skipChangeSetOrChangelistEntries = reader.getBoolean("skipChangeSetOrChangelistEntries", skipChangeSetOrChangelistEntries);
		addUnversionedFiles = reader.getBoolean("addUnversionedFiles", addUnversionedFiles);
		removeMissingFiles = reader.getBoolean("removeMissingFiles", removeMissingFiles);
		detectMoves = reader.getBoolean("detectMoves", detectMoves);
		removeRemovedParentDirectories = reader.getBoolean("removeRemovedParentDirectories", removeRemovedParentDirectories);
		removeEmptyParentDirectories = reader.getBoolean("removeEmptyParentDirectories", removeEmptyParentDirectories);
		remindToEnterCommitMessage = reader.getBoolean("remindToEnterCommitMessage", remindToEnterCommitMessage);
		trimWhitespacesFromCommitMessage = reader.getBoolean("trimWhitespacesFromCommitMessage", trimWhitespacesFromCommitMessage);
		// A stored count goes through the same clamp as the setter, so a number outside the bounds
		// in the configuration file does not reach the field unchanged.
		maxCommitMessagesToRemember = Ranges.clampInt(10, reader.getInteger("maxCommitMessagesToRemember", maxCommitMessagesToRemember), 50);
		warnForCaseChangedFiles = reader.getBoolean("warnForCaseChangedFiles", warnForCaseChangedFiles);
		// The stored key is matched against FilterMode.VALUES, with the current field, possibly
		// null, as the fallback. The result is cast back to FilterMode.
		missedCheck = (FilterMode) SettingsCodec.findTypeKeyInList(reader, "missedCheck", missedCheck, FilterMode.VALUES);
	}
}
