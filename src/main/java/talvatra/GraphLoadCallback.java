/*
 * Receives the outcome of the layout lookup for a revision graph and turns it into an AuthnResult
 * for the stored consumer, either at once or after a dialog. onGraphLoaded, consume and onNone all
 * lead to showGraph, and onNone passes no layout. The from and to URLs and the merged flag are
 * kept for the options dialog, and GraphTaskCallback and GraphConfirmCallback read the consumer
 * field.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class GraphLoadCallback implements LayoutConsumer {
    final LogOperationContext context;
    final RepoUrl from;
    final RepoUrl to;
    final boolean merged;
    /**
     * Despite its name, this is the dialog displayer given to each dialog this callback opens.
     */
    final DialogDisplayer resultHandler;
    final ValueCallback consumer;

    GraphLoadCallback(LogOperationContext context, RepoUrl from, RepoUrl to, boolean merged, DialogDisplayer resultHandler, ValueCallback consumer) {
        this.context = context;
        this.from = from;
        this.to = to;
        this.merged = merged;
        this.resultHandler = resultHandler;
        this.consumer = consumer;
    }

    public void onGraphLoaded(@NotNull TagBranchLayout layout) {
        showGraph(layout);
    }

    @Override
    public void onNone() {
        showGraph(null);
    }

    /**
     * Where the graph root may be chosen the full options dialog is shown; otherwise a non-merged target goes on at once
     * with no URL, and a merged one first asks whether to restrict to the directory.
     */
    private void showGraph(@Nullable TagBranchLayout layout) {
        if (context.getHost().getOptions().getAllowRootSelection()) {
            final RevisionGraphOptionsDialog dialog = new RevisionGraphOptionsDialog(from, to, merged, layout, true, resultHandler);
            // GraphTaskCallback reads the URL and the merged-only choice back from this same
            // dialog instance.
            dialog.show(new GraphTaskCallback(this, dialog));
        } else if (!merged) {
            consumer.consume(new AuthnResult(null, false));
        } else {
            new ConfirmationDialog(BuildInfo2.getName(),
                    "Do you want to see only modifications of the directory itself?",
                    "You may either restrict the revision graph to modifications of the directory itself or include modifications of files and subdirectories (recursively) as well. In latter case, graphs may become huge.",
                    "Restrict to Directory", "Include Modified Children", true, false, resultHandler).show(new GraphConfirmCallback(this));
        }
    }

    @Override
    public void consume(@NotNull Object target) {
        // The untyped entry point expects a TagBranchLayout; any other argument throws
        // ClassCastException.
        onGraphLoaded((TagBranchLayout) target);
    }
}
