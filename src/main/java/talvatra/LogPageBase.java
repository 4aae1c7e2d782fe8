/*
 * Shared base of log window pages. It passes its six collaborators unchanged to LogWindow and
 * exposes LogWindow and EntrySource members to subclasses under page-specific names. Subclasses
 * must implement settingsChanged.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Log window page whose rows are entries of type T: the location of a row is the page's target
 * for its entry. The page follows the settings of its host.
 */
abstract class LogPageBase<T extends LogItem> extends LogWindow implements EntrySource<T> {
    protected LogPageBase(LogTarget logContext, LogViewer loader, LogOperationContext repoInfo, LayoutStore layoutStore, LocalRootInfo rootInfo, PanelBuilder builder) {
        super(logContext, loader, repoInfo, layoutStore, rootInfo, builder);
    }

    /**
     * Called when the host's settings change.
     */
    public abstract void settingsChanged();

    @SuppressWarnings("unchecked")
    @Override
    public final RepoUrl pathOf(@NotNull LogItem item) {
        // The cast to T is unchecked, so an item of another LogItem type passes here and is
        // rejected, if at all, only inside the subclass's getTarget.
        return getTarget((T) item);
    }

    /**
     * The action source of the page's view.
     */
    protected final ActionSource getLogTarget() {
        return getView();
    }

    /**
     * The runnable manager that runs the page's background work.
     */
    protected final ContextConsumer getRepoAccess() {
        return getDialogSupport();
    }
}
