/*
 * Resolves changes from a compare selection. canHandle accepts a working selection with at least
 * one changed leaf, or any other selection that has a container. For a working selection the
 * unchanged leaves are dropped: one remaining file opens a direct compare of its two sides, while
 * several are passed as a set of side pairs to a queued working-copy compare. For a directory, the
 * changed files below it are gathered recursively. ChangeReportOptionsPanel then asks whether to
 * show the directory's own change, the file report, or both, and ResolveFollowUpTask carries out
 * the choice.
 */
package talvatra;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

final class ConflictResolveAction extends ActionBase {
    /**
     * These package-visible fields, and openMergeFor, are used by ResolveFollowUpTask after the
     * options dialog closes.
     */
    final CompareContext context;
    final RepositoryContext2 workingCopy;
    final DialogDisplayer owner;
    final PanelFactory solverHost;
    private final LocatorConfig settings;
    final ContextConsumer actionQueue;
    private final PathFormatter revisionSource;
    private final Callbacks mergeOptions;

    public ConflictResolveAction(@NotNull SelectionHolder selection,
                                 CompareContext context,
                                 @NotNull ContextConsumer actionQueue,
                                 RepositoryContext2 workingCopy,
                                 PanelFactory solverHost,
                                 LocatorConfig settings,
                                 DialogDisplayer owner,
                                 PathFormatter revisionSource,
                                 Callbacks mergeOptions) {
        super(selection);

        this.actionQueue = actionQueue;
        this.context = context;
        this.solverHost = solverHost;
        this.workingCopy = workingCopy;
        this.settings = settings;
        this.owner = owner;
        this.revisionSource = revisionSource;
        this.mergeOptions = mergeOptions;
        
        init();
    }

    protected boolean canHandle(@NotNull SelectionHolder selection) {
        if (!selection.isWorking())
            return selection.getSelection().getContainer() != null;
        
        for (FileNode leaf : (List<FileNode>) selection.getSelection().getLeaves()) {
            if (((ComparisonNode) leaf.getData()).getState() != ChangeStatus.unchanged)
                return true;
        }
        
        return false;
    }

    protected void resolveSelection(@NotNull SelectionHolder selection) {
        if (selection.isWorking())
            resolveSelectionItems(selection);
        else
            resolveDirectory(selection);
    }

    private void resolveSelectionItems(SelectionHolder selection) {
        List list = selection.getSelection().getLeaves();
        // The copy is filtered so the selection's own leaf list is left as it is.
        List changed = new ArrayList(list);
        Iterator iterator = changed.iterator();

        while (iterator.hasNext()) {
            FileNode leaf = (FileNode) iterator.next();
            ComparisonNode comparisonNode = (ComparisonNode) leaf.getData();

            if (comparisonNode.getState() == ChangeStatus.unchanged)
                iterator.remove();
        }

        // Relies on canHandle having found a changed leaf in the same selection.
        Log2.assertTrue(changed.size() > 0);

        // One changed file goes straight to LocalCompareCommand, while two or more become one
        // working-copy compare over all their pairs.
        if (changed.size() == 1) {
            ComparisonNode comparisonNode = (ComparisonNode) ((FileNode) changed.get(0)).getData();
            CopyFrom left = comparisonNode.getLeftSide();
            CopyFrom right = comparisonNode.getRightSide();
            LocalCompareCommand.start(new CopyFromPair(left, right), actionQueue, workingCopy.getTarget(), owner, context, revisionSource, solverHost, settings, mergeOptions);
        } else {
            Set set = new HashSet();
            Iterator changedIterator = changed.iterator();

            while (changedIterator.hasNext()) {
                FileNode leaf = (FileNode) changedIterator.next();
                ComparisonNode comparisonNode = (ComparisonNode) leaf.getData();
                set.add(new CopyFromPair(comparisonNode.getLeftSide(), comparisonNode.getRightSide()));
            }

            openMergeFor(selection, workingCopy, set);
        }
    }

    private void resolveDirectory(SelectionHolder selection) {
        // canHandle only lets a non-working selection through when it has a container, which this
        // check restates.
        DirNode container = (DirNode) Log2.requireNonNull(selection.getSelection().getContainer());
        ComparisonNode comparisonNode = (ComparisonNode) container.getData();
        Set set = collectModifiedNodes(container, new HashSet());
        boolean containerChanged = comparisonNode.getState() != ChangeStatus.unchanged;

        // The directory's own state feeds the dialog's first flag and the collected files feed its
        // second. With neither there is nothing to offer, and the dialog's assertion would fail.
        if (!containerChanged && set.isEmpty()) {
            Dialogs.showDialog(CompareLabels.getShowChangesLabel(), "Neither the directory itself is modified not it contains modified files.", "Please select a modified directory.", false, owner);
            return;
        }

        ChangeReportOptionsPanel dialog = new ChangeReportOptionsPanel(containerChanged, set.size() > 0, owner);
        dialog.show(new ResolveFollowUpTask(this, dialog, comparisonNode, selection, set));
    }

    final void openMergeFor(SelectionHolder selection, RepositoryContext2 workingCopy, Set copyFroms) {
        // Rooted at the selection's node rather than its container, and at the right-side target
        // of that node's comparison.
        DirNode container = (DirNode) Log2.requireNonNull(selection.getSelection().getNode());
        ClientContext clientContext = workingCopy.getTarget();
        SubversionTask task = WorkingCopyCompare.createWorkingCopyCompare(((ComparisonNode) container.getData()).getRightSide().getTarget(), copyFroms, clientContext, context, owner, revisionSource, solverHost, mergeOptions);
        // The compare is handed to the action queue rather than run here.
        actionQueue.accept(task);
    }

    // Recursively adds the changed leaves below the container to the result set.
    private static Set collectModifiedNodes(DirNode container, Set result) {
        List children = container.getFiles();
        Iterator iterator = children.iterator();

        // The outer loop runs once: the changed files of this directory come first, then each
        // child directory recurses into the same set, and then the set is returned.
        while (true) {
            while (iterator.hasNext()) {
                FileNode leaf = (FileNode) iterator.next();
                ComparisonNode comparisonNode = (ComparisonNode) leaf.getData();

                if (comparisonNode.getState() == ChangeStatus.unchanged)
                    continue;

                result.add(new CopyFromPair(comparisonNode.getLeftSide(), comparisonNode.getRightSide()));
            }

            iterator = container.getChildren().iterator();

            while (iterator.hasNext()) {
                DirNode child = (DirNode) iterator.next();
                collectModifiedNodes(child, result);
            }

            return result;
        }
    }

    @Override
    protected void perform(@NotNull Object selection) {
        // Both overrides cast the untyped selection and forward it to the typed methods above.
        resolveSelection((SelectionHolder) selection);
    }

    @Override
    protected boolean canHandle(@NotNull Object selection) {
        return canHandle((SelectionHolder) selection);
    }
}
