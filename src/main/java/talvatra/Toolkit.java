package talvatra;

import org.eclipse.swt.graphics.Color;
import org.jetbrains.annotations.NotNull;

/**
 * The colors of one diff, merge or annotate view, created for its display by the view's host; the view releases them
 * with dispose.
 */
public interface Toolkit extends LineModel2, ColorPalette, Palette, MergeColorScheme, ResultPanel {
    /**
     * Color of the one-pixel borders painted around the header labels.
     */
    @NotNull
    Color getBorderColor();
}
