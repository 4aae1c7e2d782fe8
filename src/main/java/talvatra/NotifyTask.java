/*
 * Builds a LockCounter whose action is NotifyAll, which passes the list's owner and then each
 * registered listener to the list's notifyListener.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The notifier of an ObservableList: when the list changes outside a bulk operation, or when the
 * last bulk lock is released after a change, the list's owner and then its listeners are told.
 */
final class NotifyTask extends LockCounter {
    NotifyTask(@NotNull ObservableList list) {
        super(new NotifyAll(list));
    }

    /**
     * NotifyAll reads the list's owner and listeners fields when it runs, not when it is created,
     * so it always tells the current set.
     */
    private static final class NotifyAll implements Runnable {
        @NotNull
        private final ObservableList list;

        NotifyAll(@NotNull ObservableList list) {
            this.list = list;
        }

        @Override
        public void run() {
            // The owner is always told before any listener.
            list.notifyListener(list.owner);
            // A copy, so a listener may remove itself while being told.
            final List listeners = new ArrayList(list.listeners);
            for (Iterator it = listeners.iterator(); it.hasNext(); ) {
                list.notifyListener((ListChangeListener) it.next());
            }
        }
    }
}
