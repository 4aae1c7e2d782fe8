/*
 * Maps a composite or control to the widget that should stand in its place, possibly a wrapper.
 */
package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

public interface Decorator {
    @NotNull
    Composite wrap(@NotNull Composite composite);

    @NotNull
    Control wrap(@NotNull Control control);
}
