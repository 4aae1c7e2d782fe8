/*
 * Keeps a list of ChangeListener6 callbacks and calls them one after another, in registration
 * order, whenever fireChanged runs.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class ChangeNotifier2 {
    private final List listeners = new ArrayList();

    /**
     * Duplicates are kept, so a listener added twice is called twice, and there is no way to
     * remove one.
     */
    public void addListener(@NotNull ChangeListener6 listener) {
        this.listeners.add(listener);
    }

    /**
     * Walks the list with its iterator, so a listener that adds another listener during the loop
     * makes ArrayList throw ConcurrentModificationException.
     */
    public void fireChanged() {
        Iterator iterator = this.listeners.iterator();

        while(iterator.hasNext()) {
            ChangeListener6 listener = (ChangeListener6)iterator.next();
            listener.onChanged();
        }

    }
}
