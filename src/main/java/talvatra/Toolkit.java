/*
 * Gathers every color a diff or merge view paints with into one interface. It also extends the
 * view's other color interfaces, so one object can be handed to all the painting code. The default
 * band methods derive the colors between the panes from the three change colors, swapping added
 * and removed on the right side.
 */
package talvatra;

import org.eclipse.swt.graphics.Color;
import org.jetbrains.annotations.NotNull;

/**
 * The colors of one diff or merge view, created for its display by the view's host; the view
 * releases them with dispose (dismiss, when the merge view closes).
 */
public interface Toolkit extends TextViewColors, ColorPalette, Palette, MergeColorScheme, ResultPanel {
    /**
     * Color of the one-pixel borders painted around the header labels.
     */
    @NotNull
    Color getBorderColor();

    /**
     * Background of the caret line of a focused pane when highlighting is enabled; also the
     * default background of the panes.
     */
    @NotNull
    Color getHighlight();

    /**
     * Background of unchanged lines and of selections in a focused pane.
     */
    @NotNull
    Color getActiveBackground();

    /**
     * Background of unchanged lines and of selections in a pane without focus.
     */
    @NotNull
    Color getInactiveBackground();

    /**
     * Background of lines (and words) added on the left side's terms; the right pane uses it for
     * removed ones.
     */
    @NotNull
    Color getAddedColor();

    /**
     * Background of removed lines on the left side's terms; the right pane uses it for added
     * lines, as rightAddedColor shows.
     */
    @NotNull
    Color getRemovedColor();

    /**
     * Background of a changed line without word ranges, and of the words of a change that is
     * neither added nor removed.
     */
    @NotNull
    Color getNeutralColor();

    /**
     * Marker of the left pane's side of a change; the right pane shows the secondary one.
     */
    @NotNull
    Color getPrimaryMarker();

    /**
     * Marker of the right pane's side of a change.
     */
    @NotNull
    Color getSecondaryMarker();

    /**
     * Marker of a changed line, the same on both sides.
     */
    @NotNull
    Color getChangedMarker();

    @NotNull
    Color getNormalBackground();

    @NotNull
    Color getNormalForeground();

    @NotNull
    Color getHighlightBackground();

    @NotNull
    Color getHighlightForeground();

    /**
     * Colors of the bands between the panes, per side: each side takes the color its own pane
     * shows for the change, so an added line is the added color on the left and the removed color
     * on the right.
     */
    @NotNull
    default Color leftAddedColor() {
        return getAddedColor();
    }

    @NotNull
    default Color leftDeletedColor() {
        return getRemovedColor();
    }

    @NotNull
    default Color leftChangedColor() {
        // The neutral color is used on both sides, so leftChangedColor and rightChangedColor
        // always return the same color.
        return getNeutralColor();
    }

    @NotNull
    default Color rightAddedColor() {
        return getRemovedColor();
    }

    @NotNull
    default Color rightDeletedColor() {
        return getAddedColor();
    }

    @NotNull
    default Color rightChangedColor() {
        return getNeutralColor();
    }
}
