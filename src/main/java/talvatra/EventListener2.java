/*
 * Callbacks for notices, flagged messages, change records and items; EMPTY is a shared instance
 * whose four methods do nothing.
 */
package talvatra;

public interface EventListener2 {

    EventListener2 EMPTY = new NoOpEventListener();

    void onNotice(String message);

    void onMessageFlagged(String message, boolean update);

    void onChange(ChangeRecord record);

    void onItem(ChangeAction3 action, ChangeTarget target, String message, ChangeScope scope);
}
