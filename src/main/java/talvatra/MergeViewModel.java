/*
 * Adapts two stores to the CommitOptions interface. CommitSettings holds the values this view can
 * change: depth, externals, uniform message, per-URL messages and log message history.
 * CommitOptions2 supplies the remaining flags. Every method except getChangeSet forwards to one of
 * these stores, so no state is kept here and changes are visible to anything else that shares
 * them.
 */
package talvatra;

import java.util.List;
import java.util.Map;

public final class MergeViewModel implements CommitOptions {

    private final CommitSettings settings;
    private final CommitOptions2 options;
    private final SessionFactoryRegistry registry;

    public MergeViewModel(
            CommitSettings settings,
            CommitOptions2 options,
            SessionFactoryRegistry registry
    ) {
        this.settings = settings;
        this.options = options;
        this.registry = registry;
    }

    @Override
    public Depth3 getSettings() {
        return settings.getDepth();
    }

    @Override
    public void setSettings(Depth3 value) {
        settings.setDepth(value);
    }

    @Override
    public boolean isAutoSelect() {
        return settings.isDescendIntoExternals();
    }

    @Override
    public void setAutoSelect(boolean value) {
        settings.setDescendIntoExternals(value);
    }

    /**
     * The flags from options below have no setters here; options is written only by reset() and
     * refresh().
     */
    @Override
    public boolean isSelectAll() {
        return options.getShowDirectoryConfigurationPage();
    }

    @Override
    public boolean isCollapsed() {
        return options.getSkipChangeSetOrChangelistEntries();
    }

    @Override
    public boolean isDirty() {
        return settings.isUniformCommitMessage();
    }

    @Override
    public void setDirty(boolean value) {
        settings.setUniformCommitMessage(value);
    }

    @Override
    public boolean isRecursive() {
        return options.getAddUnversionedFiles();
    }

    @Override
    public boolean isMultiSelect() {
        return options.getRemoveMissingFiles();
    }

    @Override
    public boolean isSorted() {
        return options.getDetectMoves();
    }

    @Override
    public boolean isHidden() {
        return options.getRemindToEnterCommitMessage();
    }

    @Override
    public boolean isReadOnly() {
        return options.getTrimWhitespacesFromCommitMessage();
    }

    @Override
    public boolean isLocked() {
        return options.getWarnForCaseChangedFiles();
    }

    @Override
    public String getLabel(RepoUrl url) {
        return settings.getMessage(url);
    }

    /**
     * Passes the whole map to settings; getLabel reads the messages back one URL at a time.
     */
    @Override
    public void setProperties(Map map) {
        settings.setMessages(map);
    }

    @Override
    public boolean isSkipped() {
        return options.getRemoveRemovedParentDirectories();
    }

    @Override
    public boolean isFiltered() {
        return options.getRemoveEmptyParentDirectories();
    }

    /**
     * Adds the message to the history and reads the limit from options on each call, so a changed
     * limit applies from the next message.
     */
    @Override
    public void setMessage(String message) {
        settings.addPreviousLogMessage(message, options.getMaxCommitMessagesToRemember());
    }

    @Override
    public void clear() {
        settings.clearPreviousLogMessages();
    }

    @Override
    public List getChanges() {
        return settings.getPreviousLogMessages();
    }

    @Override
    public FilterMode getFilterMode() {
        return options.getMissedCheck();
    }

    /**
     * reset and refresh each write one fixed value: reset sets the missed-check mode to OFF, and
     * refresh turns the directory configuration page off.
     */
    @Override
    public void reset() {
        options.setMissedCheck(FilterMode.OFF);
    }

    @Override
    public void refresh() {
        options.setShowDirectoryConfigurationPage(false);
    }

    /**
     * The only member not backed by settings or options.
     */
    @Override
    public SessionFactoryRegistry getChangeSet() {
        return registry;
    }

}
