/*
 * Action that starts a merge for the RevisionNode3 entries of a log selection. isApplicable and
 * runTask cast their target to LogSelection and delegate to isRunnable and performMerge.
 * performMerge pairs each node's revision with its alternate revision, asks the view to start the
 * merge with a MergeHandler bound to this task, and passes the result to the sink.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class MergeRevisionsTask extends ActionBase {
    private final ContextConsumer sink;
    final RevisionGraphView view;
    private final DialogDisplayer displayer;

    @NotNull
    public static MergeRevisionsTask create(RevisionGraphView view, @NotNull LogModel logModel, ContextConsumer sink, DialogDisplayer displayer) {
        if (logModel == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }

        return new MergeRevisionsTask(view, logModel, sink, displayer);
    }

    private MergeRevisionsTask(RevisionGraphView view, @NotNull LogModel logModel, ContextConsumer sink, DialogDisplayer displayer) {
        super(logModel);
        if (logModel == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }

        this.view = view;
        this.sink = sink;
        this.displayer = displayer;

        // Called only after view, sink and displayer are assigned.
        initialize();
    }

    protected boolean isRunnable(@NotNull LogSelection selection) {
        if (selection == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }

        // An enabled selection is never runnable; otherwise at least one RevisionNode3 entry is
        // needed.
        if (selection.isEnabled()) return false;
        else return collectMergeEntries(selection).size() > 0;
    }

    protected void performMerge(@NotNull LogSelection selection) {
        if (selection == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }

        List entries = new ArrayList();

        Iterator iterator = collectMergeEntries(selection).iterator();
        while (iterator.hasNext()) {
            RevisionNode3 node = (RevisionNode3) iterator.next();
            // Each pair holds the node's revision first and its alternate revision second.
            entries.add(new RevisionedPathPair(node.getRevision(), node.getAlternateRevision()));
        }

        // The MergeHandler keeps this task, and its handle method shows this task's view.
        sink.accept(view.startMerge(entries, selection.getTarget(), new MergeHandler(this), displayer));
    }

    /**
     * Keeps only the RevisionNode3 entries of listEntries(false), in listing order; other LogItem
     * types are dropped, and an empty list means there is nothing to merge.
     */
    private static List collectMergeEntries(LogSelection selection) {
        List list = new ArrayList();

        Iterator nodes = selection.listEntries(false).iterator();

        while (nodes.hasNext()) {
            LogItem node = (LogItem) nodes.next();

            if (node instanceof RevisionNode3) {
                list.add((RevisionNode3) node);
            }
        }

        return list;
    }

    protected void runTask(@NotNull Object target) {
        if (target == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }

        performMerge((LogSelection) target);
    }

    protected boolean isApplicable(@NotNull Object target) {
        if (target == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }

        return isRunnable((LogSelection) target);
    }
}
