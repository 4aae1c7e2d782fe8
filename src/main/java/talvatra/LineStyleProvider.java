/*
 * Pairs per-line color and number lookups with a default gutter paint. paint takes the background,
 * the foreground and the display number of the annotation it is given and draws them within the
 * row's bounds.
 */
package talvatra;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.jetbrains.annotations.NotNull;

/**
 * Colors and line numbers of the lines of an annotated text, each line given by its binding. As
 * the renderer of an editor's left gutter it paints each line's display number in the line's
 * colors.
 */
public interface LineStyleProvider extends AnnotationRenderer {
    Color getBackground(@NotNull Object binding);

    Color getForeground(@NotNull Object binding);

    /**
     * One-based line number for display.
     */
    int getDisplayLine(Object binding);

    /**
     * Zero-based line number in the document.
     */
    int getLineNumber(Object binding);

    /**
     * Fills the row with the line's background and draws its display number right-aligned; a null
     * color keeps the gutter's own.
     */
    @Override
    default void paint(GC gc, Object annotation, Rectangle bounds) {
        final Color background = getBackground(annotation);
        if (background != null) {
            gc.setBackground(background);
            gc.fillRectangle(bounds);
        }
        final Color foreground = getForeground(annotation);
        if (foreground != null) {
            gc.setForeground(foreground);
        }
        // The one-based display number is drawn, not getLineNumber.
        final String text = String.valueOf(getDisplayLine(annotation));
        final Point extent = gc.textExtent(text);
        // The x value puts the text's right edge on the row's right edge, and the y value centers
        // the text vertically. For example, height 20 and text height 14 give bounds.y + 3. The
        // last argument draws the string transparently, so the filled background stays visible
        // behind it.
        gc.drawString(text, bounds.x + bounds.width - extent.x, bounds.y + (bounds.height - extent.y) / 2, true);
    }
}
