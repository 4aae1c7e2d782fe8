/*
 * Theme hook that supplies an endpoint's colour and the selected colour, with initialize and
 * release bracketing its use of a Display.
 */
package talvatra;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

public interface ColorTheme {
    void initialize(@NotNull Display display);
    void release();

    Color getColorFor(@NotNull Endpoint endpoint);

    Color getSelectedColor();
}
