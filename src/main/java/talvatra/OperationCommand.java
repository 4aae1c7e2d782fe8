package talvatra;

/**
 * Executes an {@link Operation} as a command, ignoring the session and the change listener.
 *
 */
public class OperationCommand implements CommandExecutor {
    private final Operation operation;

    public OperationCommand(Operation operation) {
        this.operation = operation;
    }

    @Override
    public EdtRunnable execute(Context context, ResultHandler2 session, RescanListener changeListener, CommandRequest state, CancelToken cancelToken) {
        return operation.perform(context, state, cancelToken);
    }
}
