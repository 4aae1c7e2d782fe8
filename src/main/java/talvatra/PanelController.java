/*
 * Adapts an output window's tree list to the command-queue and status-item interfaces. The actions
 * read the single chosen node, the entries of the selected nodes, and the session, queue and
 * contexts passed in. Every change the list reports, and every start or stop of a command, calls
 * refreshState on all registered listeners; a start or stop does so on the SWT thread.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.miratra.app.gui.SwtThreads;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Controls the list of an output window: follows the entry the user has chosen, offers it to the
 * list's actions as their item, tells which command it belongs to, and notifies its listeners when
 * the choice changes or commands start and stop processing.
 */
final class PanelController implements CommandQueue, StatusItem {
    @NotNull
    private final SingleColumnTable window;
    @NotNull
    private final ContextConsumer taskQueue;
    @Nullable
    private final SvnContext session;
    @NotNull
    private final LogHost model;
    @NotNull
    private final RepositoryContext2 contextProvider;
    /**
     * The list is copy-on-write, so fireChanged can iterate it without locking while listeners are
     * added from another thread.
     */
    private final List listeners = new CopyOnWriteArrayList();
    private final ProcessingListener processingListener = new ProcessingListener() {
        @Override
        public void setProcessing(boolean processing) {
            synchronized (PanelController.this) {
                // The flag is written under the lock that isProcessing also takes, so a reader on
                // any thread sees the latest value.
                PanelController.this.processing = processing;
            }
            // Commands start and end on their own threads; the listeners update widgets.
            SwtThreads.runAsync(() -> fireChanged());
        }
    };
    private boolean processing;

    /**
     * @param window   the output list, whose root is a {@link CacheTree}
     * @param taskQueue where the list's actions run their tasks
     * @param session  the session the list's actions work in, or null
     */
    PanelController(@NotNull SingleColumnTable window, @NotNull LogHost model, @NotNull RepositoryContext2 contextProvider,
                    @NotNull CommandRunner2 runner, @NotNull RevisionListener services, @NotNull ContextConsumer taskQueue,
                    @Nullable SvnContext session, @Nullable ApplicationPreferences preferences) {
        this.window = window;
        this.taskQueue = taskQueue;
        this.session = session;
        this.model = model;
        this.contextProvider = contextProvider;
        // Each change the list reports is passed on to the listeners at once, on the thread that
        // reported it.
        window.addChangeListener(new ChangeListener11() {
            @Override
            public void onChanged() {
                fireChanged();
            }
        });
    }

    /**
     * The listener to tell when the commands of the window start or stop processing.
     */
    @NotNull
    public ProcessingListener getProcessingListener() {
        return processingListener;
    }

    public synchronized boolean isProcessing() {
        return processing;
    }

    /**
     * Called when a new command was started: drops the choice and follows the output again, so the
     * new command's entry stays in view.
     */
    public void reset() {
        // The selection is emptied first, so the listeners notified below see no chosen node.
        window.setSelectionList(Collections.emptyList());
        TreeNode2 root = window.getRoot();
        if (root instanceof CacheTree) {
            ((CacheTree) root).refresh(true);
        }
        fireChanged();
    }

    // CommandQueue ============================================================================

    @Override
    @Nullable
    public ItemRoot getCurrentRoot() {
        // Walks from the chosen node towards the root and stops at the first ItemRoot, which is
        // returned itself, or at the first EntryNode, whose source is returned. For example, a
        // change node under an entry gives that entry's source. No chosen node, or several, gives
        // null.
        for (TreeNode2 node = getChosenNode(); node != null; node = node.getParent()) {
            if (node instanceof ItemRoot) {
                return (ItemRoot) node;
            }
            if (node instanceof EntryNode) {
                return ((EntryNode) node).getSource();
            }
        }
        return null;
    }

    @Override
    public void addListener(@NotNull Refreshable listener) {
        listeners.add(listener);
    }

    @Override
    public boolean isSupported() {
        // True only while the list is not disposed and has focus.
        return !window.isDisposed() && window.hasFocus();
    }

    // StatusItem ==============================================================================

    /**
     * The list's actions are offered while the list exists.
     */
    @Override
    public StatusInfo getState() {
        // The lambda checks the list each time it is asked, not once when getState is called.
        return () -> !window.isDisposed();
    }

    /**
     * The placeholder for entries left out of a long list stands for no item.
     */
    @Override
    public boolean isExcluded() {
        return getChosenNode() instanceof EllipsisNode;
    }

    @Override
    @Nullable
    public PathNode getPathNode() {
        TreeNode2 node = getChosenNode();
        // Only a single chosen category group gives a path node; any other choice gives null.
        return node instanceof CategoryGroupNode ? ((CategoryGroupNode) node).getCategory() : null;
    }

    @Override
    @Nullable
    public TreeLogEntry getLogEntry() {
        TreeNode2 node = getChosenNode();
        return node instanceof EntryChangeNode ? ((EntryChangeNode) node).getEntry() : null;
    }

    @Override
    public List getSelectedEntries(boolean recursive) {
        List result = new ArrayList();
        // A disposed list gives an empty result without touching the widget.
        if (!window.isDisposed()) {
            for (Iterator it = window.getSelectedNodes().iterator(); it.hasNext(); ) {
                collectEntries((TreeNode2) it.next(), recursive, result);
            }
        }
        return result;
    }

    private static void collectEntries(TreeNode2 node, boolean recursive, List result) {
        // An entry-change node adds its entry, and its children are never visited. Other nodes add
        // nothing themselves and are descended only when recursive is true. For example, a
        // selected group with three entry nodes gives three entries with recursive and none
        // without it.
        if (node instanceof EntryChangeNode) {
            result.add(((EntryChangeNode) node).getEntry());
        } else if (recursive) {
            for (int i = 0; i < node.getChildCount(); i++) {
                collectEntries(node.getChild(i), true, result);
            }
        }
    }

    @Override
    public SvnContext getSession() {
        return session;
    }

    @Override
    public ContextConsumer getTaskQueue() {
        return taskQueue;
    }

    @Override
    @NotNull
    public LogHost getContext() {
        return model;
    }

    /**
     * The compare context of the window's host, in which the list's compare action opens its
     * windows.
     */
    @NotNull
    public CompareContext getCompareContext() {
        // The same object as getContext, seen as a CompareContext.
        return model;
    }

    /**
     * The context whose client the list's actions run their commands with.
     */
    @NotNull
    public RepositoryContext2 getRepositoryContext() {
        return contextProvider;
    }

    // Utils ===================================================================================

    /**
     * The single chosen node, or null when none or several are chosen.
     */
    @Nullable
    private TreeNode2 getChosenNode() {
        // A disposed list or a multiple selection counts as no choice, so every lookup built on
        // this returns null.
        if (window.isDisposed() || window.getSelectionCount() != 1) {
            return null;
        }
        return window.getSelectedNode();
    }

    /**
     * Runs on whatever thread calls it; the listeners are called in the order they were added.
     */
    private void fireChanged() {
        for (Iterator it = listeners.iterator(); it.hasNext(); ) {
            ((Refreshable) it.next()).refreshState();
        }
    }
}
