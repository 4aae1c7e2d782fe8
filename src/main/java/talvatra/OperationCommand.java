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
    public EdtCallback execute(Context context, OperationSession session, ChangeListener9 changeListener, ExecutionState state, CancelToken cancelToken) {
        return operation.perform(context, state, cancelToken);
    }
}
