package talvatra;

/**
 * Callbacks for reported messages and items, plus session lookup for a command request.
 */
public interface ResultHandler2 {

    void reportMessage(String message);
    void reportItem(ChangeAction3 action, ChangeTarget target, String message, ChangeScope scope);
    LogTarget2 resolveSession(CommandRequest request, ProgressCallback3 canceller);
}
