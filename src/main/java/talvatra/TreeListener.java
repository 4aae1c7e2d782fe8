/*
 * Reacts to selection changes in a repository picker by queuing a background scan for a directory
 * node that still needs listing. onChanged ignores events that arrive before the root is ready,
 * repeats of the last selected node, and nodes that are already sorted or being scanned. Otherwise
 * it hands a ScanTask to the consumer. The task runs RepositoryScanner over that single node with
 * the task's session, and reload then refreshes the tree view on the SWT thread.
 */
package talvatra;

import java.util.Collections;

import com.miratra.app.gui.SwtThreads;
import org.apache.subversion.javahl.SubversionException;
import org.jetbrains.annotations.NotNull;

/**
 * Follows the selection of the repository picker's tree: a selected directory whose children have
 * not been listed yet is scanned in the background, and the tree is reloaded once the scan is
 * done.
 */
final class TreeListener implements ChangeListener11 {
    @NotNull
    private final ContextConsumer consumer;
    @NotNull
    private final RepositoryPicker picker;
    @NotNull
    private final DialogDisplayer displayer;
    @NotNull
    private final RepositoryContext2 access;
    /**
     * The last node onChanged looked at; it is compared by identity and is read and written only
     * in onChanged.
     */
    private Object lastSelected;

    TreeListener(@NotNull ContextConsumer consumer, @NotNull RepositoryPicker picker, @NotNull DialogDisplayer displayer, @NotNull RepositoryContext2 access) {
        this.consumer = consumer;
        this.picker = picker;
        this.displayer = displayer;
        this.access = access;
    }

    @Override
    public void onChanged() {
        RootNode root = picker.getSelection();
        Object selected = picker.getTreeView().getSelectedElement();
        // Until the locate has opened the repository and set the root's parent entry, it loads the
        // tree itself and reports a failure once.
        if (root == null || root.getParentEntry() == null || !(selected instanceof RepositoryNode)) {
            return;
        }
        RepositoryNode node = (RepositoryNode) selected;
        // Only a newly selected node is scanned: the tree tells of the same node again while and
        // after it is scanned, and a failed scan is not repeated until the node is selected anew.
        boolean reselected = node == lastSelected;
        lastSelected = node;
        // isSorted and isScanning keep a node that is already listed, or still being listed, from
        // getting a second task.
        if (reselected || node.isSorted() || node.isScanning()) {
            return;
        }
        // The consumer decides when and where the task runs; onChanged returns at once.
        consumer.accept(new ScanTask(root, node));
    }

    /**
     * Shows the current state of the nodes in the tree; may be called from any thread.
     */
    public void reload() {
        SwtThreads.runAsync(() -> {
            // The picker may be disposed before the queued runnable runs, so the check sits inside
            // it.
            if (!picker.isDisposed()) {
                picker.getTreeView().refresh();
            }
        });
    }

    /**
     * Lists the children of one directory of the tree.
     */
    private final class ScanTask extends SubversionTask {
        @NotNull
        private final RootNode root;
        @NotNull
        private final RepositoryNode node;

        ScanTask(@NotNull RootNode root, @NotNull RepositoryNode node) {
            // Runs against the access object's target and reports through the shared displayer.
            super(access.getTarget(), displayer);
            this.root = root;
            this.node = node;
        }

        @Override
        protected EdtRunnable execute(Context session, CommandRequest progress, CancelToken cancelFlag) throws SubversionException {
            try {
                new RepositoryScanner(root, picker.getContextMenu(), session).scan(Collections.singletonList(node), progress, cancelFlag);
            } finally {
                // The tree is reloaded even when the scan fails.
                reload();
            }
            // No follow-up work is returned; the refresh is already queued by reload.
            return null;
        }
    }
}
