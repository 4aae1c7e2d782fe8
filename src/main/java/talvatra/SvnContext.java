package talvatra;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Repository context that gives access to the views and managers of a working copy.
 */
public interface SvnContext extends RepositoryContext2 {
    @NotNull
    RunnableManager getRepositoryTree();

    @NotNull
    DialogDisplayer getSettings();

    @NotNull
    ItemRoot getItemRoot(RunContext query);

    /**
     * The result is never null but may be empty.
     */
    @NotNull
    List getChildren();

    /**
     * The same as getStatusIndex; an implementation overrides at least one of the two.
     */
    @NotNull
    default NodeFactory getLeftView() {
        return getStatusIndex();
    }

    default NodeFactory getStatusIndex() {
        return getLeftView();
    }

    /**
     * The same as findStatusIndex; an implementation overrides at least one of the two.
     */
    @NotNull
    default NodeFactory getRightView() {
        return findStatusIndex();
    }

    default NodeFactory findStatusIndex() {
        return getRightView();
    }

    @NotNull
    Callbacks getStatusTable();

    @NotNull
    RefreshManager3 getSelectionModel();

    @NotNull
    EntryListProvider getUndoManager();

    @NotNull ShellNotifier getActionRegistry();

    @NotNull ErrorTimeTracker getCurrent();

    /**
     * The same as getItemRoot.
     */
    default ItemRoot create(RunContext spec) {
        return getItemRoot(spec);
    }

    /**
     * The client context of the target, as getTarget.
     */
    default ClientContext2 getClientContext() {
        return getTarget();
    }
}
