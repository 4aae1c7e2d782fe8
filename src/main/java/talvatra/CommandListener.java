/*
 * Has three callbacks for a merge run: per-item events carrying action, target, message and scope;
 * plain messages; and a factory that builds a request's notifier from a cancel token.
 */
package talvatra;

/**
 * Receives what a merge run reports: items with their action and weight, closing messages, and
 * the notifier the client sends its notifications to while the run can be cancelled.
 */
public interface CommandListener {
    void onEvent(ChangeAction3 action, ChangeTarget target, String message, ChangeScope scope);

    void onMessage(String message);

    ClientNotifyListener createProgress(CommandRequest request, CancelToken canceller);
}
