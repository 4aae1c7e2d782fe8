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
}
