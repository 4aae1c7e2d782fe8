/*
 * Contract for objects that supply colours for branches, items, states and selection from an SWT
 * Display. initialize receives the display the colours come from, and release ends their use.
 * paint pushes the chosen colour into a PaintTarget.
 */
package talvatra;

import java.util.List;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

public interface ColorProvider3 {

    void initialize(@NotNull Display display);
    void release();

    void paint(Branch branch, List items, boolean selected, boolean paintColor, PaintTarget paintTarget);

    Color getColorFor(@NotNull Object id, @NotNull Endpoint endpoint, boolean selected);

    Color getStateColor(@NotNull Object id, boolean selected);

    Color getColor(@NotNull Object id, boolean selected, boolean isVariant);

    Color getSelectionColor(boolean selected);

    Color getHighlightColor();

    Color getFocusColor(@NotNull Object root, boolean enabled);

}
