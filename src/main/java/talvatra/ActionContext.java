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
        SourceProvider {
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
    default ChangeEvent2 getChangeEvent() {
        return getSelection();
    }

    @Override
    default ChangeEvent2 getSelection() {
        return getProjectState();
    }

    /**
     * The same as getChangeEvent and getSelection.
     */
    default ChangeEvent2 getProjectState() {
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
     * The callbacks of this context, as getStatusTable.
     */
    default Callbacks getCallbacks() {
        return getStatusTable();
    }
}
