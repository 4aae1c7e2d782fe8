/*
 * Contract for something that reports whether it is enabled and accepts ActionBuilder listeners.
 */
package talvatra;

import com.miratra.app.gui.ActionBuilder;

public interface CheckableTarget {
    boolean isEnabled();

    void addListener(ActionBuilder op);
}
