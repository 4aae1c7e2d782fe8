/*
 * Defines the colors the text and diff views draw with. Most common roles come in light and dark
 * pairs, and there are extra colors by syntax style and for line, word and highlight marking. The
 * colors belong to one display and are freed together by disposeAll.
 */
package talvatra;

import org.eclipse.swt.graphics.Color;
import org.jetbrains.annotations.NotNull;

/**
 * The colors of the text views for one display, created from the active color settings; the dark
 * variants are for dark themes. disposeAll frees every color created. It is the context a diff
 * view's host creates for the display.
 */
public interface ResourceCache extends ColorPalette, ContextHandle {
    Color getForeground();

    Color getForegroundDark();

    Color getBackground();

    Color getBackgroundDark();

    Color getBorder();

    Color getBorderDark();

    Color getSelection();

    Color getSelectionDark();

    Color getSystemDefault();

    Color getHeader();

    Color getGrid();

    Color getLink();

    Color getError();

    Color getWarning();

    Color getAdded();

    Color getRemoved();

    Color getModified();

    Color getConflict();

    void disposeAll();

    Color getColorFor(@NotNull SyntaxStyle role);

    Color getLineColor(boolean wordLevel);

    Color getWordColor(boolean wordLevel);

    Color getHighlightColor(boolean wordLevel);

    boolean isDark();
}
