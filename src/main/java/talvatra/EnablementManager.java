/*
 * Changes a control's enabled state and then notifies every registered listener in registration
 * order; listeners get no argument, so they must re-read any state they need.
 */
package talvatra;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

final class EnablementManager {

    private final List listeners = new ArrayList();

    public EnablementManager() {
    }

    public void addListener(@NotNull final EnablementListener listener) {
        this.listeners.add(listener);
    }

    public void setEnabled(@NotNull final Control widget, final boolean newState) {
        // Returning early keeps listeners silent when the state would not change.
        if (newState == widget.getEnabled()) {
            return;
        }

        widget.setEnabled(newState);

        for (final Object o : (List<EnablementListener>) this.listeners) {
            final EnablementListener listener = (EnablementListener) o;
            listener.onEnabledChanged();
        }
    }
}
