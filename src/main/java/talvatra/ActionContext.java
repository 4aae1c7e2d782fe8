package talvatra;

/**
 * The full context an action runs in, made up of the listed capabilities and its own three
 * accessors.
 */
public interface ActionContext extends CommandRunner2,
        SvnContext,
        ChangeSetStoreProvider,
        RevisionListener,
        TextOutputProvider,
        SourceProvider,
        RevisionFilter {
    Workspace getWorkspace();

    /**
     * The same as getReadOnlyCheck; an implementation overrides at least one of the two.
     */
    default Expirable getExpirable() {
        return getReadOnlyCheck();
    }

    default Expirable getReadOnlyCheck() {
        return getExpirable();
    }

    ActionState getActionState();

    /**
     * The key strokes of the application's windows.
     */
    AcceleratorSettings getAcceleratorSettings();

    /**
     * The frame manager that keeps the windows of the application.
     */
    LocatorConfig getLocatorConfig();

    /**
     * The licence the session runs under, as getExpirable; the remote-state actions exist only
     * while it grants the licensed features.
     */
    default Expirable getSession() {
        return getExpirable();
    }

    /**
     * The licence that decides whether the licensed actions are allowed, as getExpirable.
     */
    default Expirable getPolicy() {
        return getExpirable();
    }

    /**
     * The licence that decides whether the licensed actions exist, as getExpirable.
     */
    default Expirable getCapabilities() {
        return getExpirable();
    }

    /**
     * The same as getServiceRegistry; an implementation overrides at least one of the two.
     */
    default ServiceRegistry getServices() {
        return getServiceRegistry();
    }

    default ServiceRegistry getServiceRegistry() {
        return getServices();
    }

    /**
     * The change event of the current selection; the same as getSelection. An implementation
     * overrides at least one of the two.
     */
    default ProjectState getChangeEvent() {
        return getSelection();
    }

    @Override
    default ProjectState getSelection() {
        return getProjectState();
    }

    /**
     * The same as getChangeEvent and getSelection.
     */
    default ProjectState getProjectState() {
        return getChangeEvent();
    }

    /**
     * The same as getItemRoot; an implementation overrides at least one of the two.
     */
    default ItemRoot create(RunContext spec) {
        return getItemRoot(spec);
    }

    @Override
    default ItemRoot getItemRoot(RunContext query) {
        return create(query);
    }

    default ClientContext2 getClientContext() {
        return getTarget();
    }

    /**
     * The dialog displayer of this context, as getSettings; so are getDialogDisplayer, getDialogs
     * and getDialog.
     */
    default DialogDisplayer getDisplayer() {
        return getSettings();
    }

    default DialogDisplayer getDialogDisplayer() {
        return getSettings();
    }

    default DialogDisplayer getDialogs() {
        return getSettings();
    }

    default DialogDisplayer getDialog() {
        return getSettings();
    }

    /**
     * The runnable manager that runs the tasks of this context, as getRepositoryTree.
     */
    default RunnableManager getExecutor() {
        return getRepositoryTree();
    }

    /**
     * The runnable manager that runs the commands of this context, as getRepositoryTree.
     */
    default RunnableManager getCommandRunner() {
        return getRepositoryTree();
    }

    /**
     * The runnable manager that runs the commands of this context, as getRepositoryTree.
     */
    default RunnableManager getRunner() {
        return getRepositoryTree();
    }

    /**
     * The state of the project's tree, as getChangeEvent.
     */
    default ProjectState getTree() {
        return getChangeEvent();
    }

    /**
     * The node factory of the loaded project, as getStatusIndex.
     */
    default NodeFactory getRepository() {
        return getStatusIndex();
    }

    /**
     * The node factory of the loaded project, as getStatusIndex.
     */
    default NodeFactory getNodeFactory() {
        return getStatusIndex();
    }

    /**
     * The client context commands run in, as getClientContext.
     */
    default ClientContext2 getClientSettings() {
        return getClientContext();
    }

    /**
     * The runnable manager that dialogs of this context run their work in, as getRepositoryTree.
     */
    default RunnableManager getUiContext() {
        return getRepositoryTree();
    }

    /**
     * The refresh manager told about the working copies a merge changed, as getSelectionModel.
     */
    default RefreshManager3 getNotifier() {
        return getSelectionModel();
    }

    /**
     * The context a confirmed merge runs its operation in: this context itself.
     */
    default SvnContext getMergeSession() {
        return this;
    }

    /**
     * The callbacks of this context, as getStatusTable.
     */
    default Callbacks getCallbacks() {
        return getStatusTable();
    }
}
