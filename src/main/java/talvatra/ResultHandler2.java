package talvatra;

/**
 * Callbacks for reported messages and items, plus session lookup for a command request.
 * <p>
 * It is the session a {@link CommandExecutor} runs in. The command classes call its two main
 * callbacks under several names: {@code setMessage}, {@code write}, {@code log} and {@code info}
 * report the closing message like {@link #reportMessage(String)}; {@code buildContext},
 * {@code createHandler}, {@code createSession}, {@code createLogTarget}, {@code createTarget},
 * {@code create}, {@code createNotifier} and {@code getProgress} give the notifier for the client like
 * {@link #resolveSession(CommandRequest, ProgressCallback3)}. Implementations override one of each group.
 */
public interface ResultHandler2 {

    default void reportMessage(String message) {
        setMessage(message);
    }

    void reportItem(ChangeAction3 action, ChangeTarget target, String message, ChangeScope scope);

    default LogTarget2 resolveSession(CommandRequest request, ProgressCallback3 canceller) {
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

    default LogTarget2 buildContext(CommandRequest request, ProgressCallback3 canceller) {
        return resolveSession(request, canceller);
    }

    default LogTarget2 createHandler(CommandRequest request, ProgressCallback3 canceller) {
        return resolveSession(request, canceller);
    }

    default LogTarget2 createSession(CommandRequest request, ProgressCallback3 canceller) {
        return resolveSession(request, canceller);
    }

    default LogTarget2 createLogTarget(CommandRequest request, ProgressCallback3 canceller) {
        return resolveSession(request, canceller);
    }

    default LogTarget2 createTarget(CommandRequest request, ProgressCallback3 canceller) {
        return resolveSession(request, canceller);
    }

    default LogTarget2 create(CommandRequest request, ProgressCallback3 canceller) {
        return resolveSession(request, canceller);
    }

    default LogTarget2 createNotifier(CommandRequest request, ProgressCallback3 canceller) {
        return resolveSession(request, canceller);
    }

    default LogTarget2 getProgress(CommandRequest request, ProgressCallback3 canceller) {
        return resolveSession(request, canceller);
    }
}
