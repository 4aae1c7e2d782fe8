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

    Expirable getExpirable();

    ActionState getActionState();

    ServiceRegistry getServices();

    /**
     * The change event of the current selection; the same as getSelection. An implementation
     * overrides at least one of the two.
     */
    default ChangeEvent2 getChangeEvent() {
        return getSelection();
    }

    @Override
    default ChangeEvent2 getSelection() {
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
}
