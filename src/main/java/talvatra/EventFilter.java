/*
 * Decides for an SWT paint event whether its widget is a Control drawn as focused: either it holds
 * the focus, or its skin class is "force-focus". Any other widget, or a widget that is not a
 * Control, is rejected.
 */
package talvatra;

import java.util.Objects;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.jetbrains.annotations.NotNull;

/**
 * Tells whether a paint event draws a selected item in the focused selection colours, which the
 * text decorations have to be adapted to.
 */
public final class EventFilter {
    private EventFilter() {
    }

    public static boolean accepts(@NotNull Event event) {
        if (!(event.widget instanceof Control)) {
            return false;
        }

        // The "force-focus" skin class makes a control paint as focused whatever its real focus.
        Control control = (Control) event.widget;
        return Objects.equals(ControlTheme.getSkinClass(control), "force-focus") || control.isFocusControl();
    }
}
