/*
 * Keeps a weakly held set of AbstractToolAction registries. run copies that set under the lock and
 * then calls applyKeyStrokes on each copy outside the lock.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Shared by all windows of one kind: each window's action registry signs up on creation, and
 * running the listener after the keyboard shortcuts were customised makes every registry take
 * over the new shortcuts. Closed windows drop out once they are garbage.
 */
public class ActionStateListener implements Runnable {
    /**
     * WeakHashMap keys do not keep a registry alive, so a registry with no other references leaves
     * the set without a call to remove.
     */
    private final Set registries = Collections.newSetFromMap(new WeakHashMap());

    public synchronized void add(AbstractToolAction registry) {
        this.registries.add(registry);
    }

    public synchronized void remove(AbstractToolAction registry) {
        this.registries.remove(registry);
    }

    @Override
    public void run() {
        final List snapshot;
        synchronized (this) {
            // The copy lets applyKeyStrokes run without holding the lock, and lets add or remove
            // run during the loop without disturbing it.
            snapshot = new ArrayList(this.registries);
        }

        for (Object registry : snapshot) {
            ((AbstractToolAction) registry).applyKeyStrokes();
        }
    }
}
