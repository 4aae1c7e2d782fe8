/*
 * Deferred UI step created by RevisionGraphFactory. It holds everything needed to open the graph
 * page, and when it runs on the UI thread it calls RevisionGraphPage.open with the factory's
 * show-merged flag and settings, read at that moment.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class RevisionGraphRunnable implements EdtRunnable {
    final RevisionNode4 options;
    final LogTarget selection;
    final RevisionGraphFactory factory;
    final LocalRootInfo state;
    /**
     * The repository URL may be null, as accepted by the factory; it is passed to open unchanged.
     */
    final RepoUrl target;
    final LogOperationContext repoContext;

    RevisionGraphRunnable(RevisionGraphFactory graphtaskfactory, LogTarget selection,
                          @Nullable RepoUrl url,
                          RevisionNode4 revisionnode4,
                          LogOperationContext operationcontext,
                          LocalRootInfo localRootInfo) {
        factory = graphtaskfactory;
        this.selection = selection;
        target = url;
        options = revisionnode4;
        repoContext = operationcontext;
        state = localRootInfo;
    }

    @Override
    public void runInEdt(@NotNull DialogDisplayer dialogDisplayer) {
        RevisionGraphPage.open(factory.showMerged, selection, target, options, repoContext, factory.settings, state);
    }
}
