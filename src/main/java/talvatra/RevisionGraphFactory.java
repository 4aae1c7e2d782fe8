/*
 * Creates the deferred step that opens a revision graph page, handing it the show-merged flag and
 * UI settings that RevisionGraphRunnable later passes to RevisionGraphPage.open.
 */
package talvatra;

import org.jetbrains.annotations.Nullable;

public final class RevisionGraphFactory implements GraphTaskFactory {

    final UiSettings settings;
    final boolean showMerged;
    private final LocalRoot localRoot;

    public RevisionGraphFactory(
            boolean showMerged,
            UiSettings uiSettings,
            LocalRoot localRoot) {
        this.showMerged = showMerged;
        this.settings = uiSettings;
        this.localRoot = localRoot;
    }

    @Override
    public EdtRunnable createTask(
            LogTarget selection,
            @Nullable RepoUrl url,
            RevisionNode4 input,
            LogOperationContext operationContext,
            Context session) throws TalvaTraException {

        // Local root info is computed here, while the client session is available; the runnable
        // receives only the result and never touches the session.
        final LocalRootInfo localRootInfo = LocalRootInfo.create(localRoot, session);
        return new RevisionGraphRunnable(this, selection, url, input, operationContext, localRootInfo);
    }

}
