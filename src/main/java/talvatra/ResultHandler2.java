package talvatra;

/**
 * Callbacks for reported messages and items, plus session lookup for a command request.
 * <p>
 * It is the session a {@link CommandExecutor} runs in. The command classes call its two main
 * callbacks under several names: {@code setMessage}, {@code write}, {@code log} and {@code info}
 * report the closing message like {@link #reportMessage(String)}; {@code buildContext},
 * {@code createHandler}, {@code createSession}, {@code createLogTarget}, {@code createTarget},
 * {@code create}, {@code createNotifier} and {@code getProgress} give the notifier for the client like
 * {@link #resolveSession(CommandRequest, CancelToken)}. Implementations override one of each group.
 */
public interface ResultHandler2 {

    default void reportMessage(String message) {
        setMessage(message);
    }

    void reportItem(ChangeAction3 action, ChangeTarget target, String message, ChangeScope scope);

    default ClientNotifyListener resolveSession(CommandRequest request, CancelToken canceller) {
        return buildContext(request, canceller);
    }

    /**
     * Runs the request under the session's log entry; the completion text is shown when it ends.
     */
    void run(RunContext request, ChangeTarget target, String completionText, ExecutionListener listener);

    default void setMessage(String message) {
        reportMessage(message);
    }

    default void write(String message) {
        reportMessage(message);
    }

    default void log(String message) {
        reportMessage(message);
    }

    default void info(String message) {
        reportMessage(message);
    }

    default ClientNotifyListener buildContext(CommandRequest request, CancelToken canceller) {
        return resolveSession(request, canceller);
    }

    default ClientNotifyListener createHandler(CommandRequest request, CancelToken canceller) {
        return resolveSession(request, canceller);
    }

    default ClientNotifyListener createSession(CommandRequest request, CancelToken canceller) {
        return resolveSession(request, canceller);
    }

    default ClientNotifyListener createLogTarget(CommandRequest request, CancelToken canceller) {
        return resolveSession(request, canceller);
    }

    default ClientNotifyListener createTarget(CommandRequest request, CancelToken canceller) {
        return resolveSession(request, canceller);
    }

    default ClientNotifyListener create(CommandRequest request, CancelToken canceller) {
        return resolveSession(request, canceller);
    }

    default ClientNotifyListener createNotifier(CommandRequest request, CancelToken canceller) {
        return resolveSession(request, canceller);
    }

    default ClientNotifyListener getProgress(CommandRequest request, CancelToken canceller) {
        return resolveSession(request, canceller);
    }
}
