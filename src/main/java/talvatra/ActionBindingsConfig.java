/*
 * Keeps the set of live ActionBindings and, when run, makes each one reapply its key strokes.
 */
package talvatra;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Shared by every window of one kind. Runs after the keyboard shortcuts were changed, so that each
 * open window of that kind takes over the new key strokes.
 */
public final class ActionBindingsConfig implements Runnable {
    /**
     * A linked set keeps windows in the order they joined and holds each object once.
     */
    private final Set bindings = new LinkedHashSet();

    public ActionBindingsConfig() {
    }

    void add(ActionBindings binding) {
        bindings.add(binding);
    }

    void remove(ActionBindings binding) {
        bindings.remove(binding);
    }

    @Override
    public void run() {
        // A copy, so a window closed while the key strokes are applied does not disturb the loop.
        final List current = new ArrayList(bindings);
        for (Object binding : current) {
            ((ActionBindings) binding).applyKeyStrokes();
        }
    }
}
