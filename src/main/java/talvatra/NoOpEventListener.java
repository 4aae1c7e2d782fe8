/*
 * Listener whose four callbacks do nothing; EventListener2.EMPTY holds a shared instance of it.
 */
package talvatra;

final class NoOpEventListener implements EventListener2 {

    @Override
    public void onNotice(String message) {
    }

    @Override
    public void onMessageFlagged(String message, boolean update) {
    }

    @Override
    public void onChange(ChangeRecord record) {
    }

    @Override
    public void onItem(ChangeAction3 action, ChangeTarget target, String message, ChangeScope scope) {
    }
}
