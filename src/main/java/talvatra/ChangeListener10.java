/*
 * Listener whose six default methods form a ring: onChange calls run, then stateChanged,
 * updateStatus, onShown, refresh and back to onChange. Overriding any one of them therefore
 * catches a call made to any of the others.
 */
package talvatra;

/**
 * Told when the observed state has changed. Implementations override one of the methods; the
 * others forward to it.
 */
public interface ChangeListener10 {
    default void onChange() {
        run();
    }

    default void run() {
        stateChanged();
    }

    default void stateChanged() {
        updateStatus();
    }

    default void updateStatus() {
        onShown();
    }

    default void onShown() {
        refresh();
    }

    default void refresh() {
        onChange();
    }
}
