package talvatra;

import java.util.List;

import org.eclipse.swt.graphics.Color;
import org.jetbrains.annotations.NotNull;

/**
 * The colors of a text pane and of each of its lines, worked out from the per-line data that the
 * pane's StyleInfo holds.
 */
public interface EditorCallbacks {
    /**
     * The per-line data to keep for the line.
     */
    StyleEntry resolveEntry(int line, StyleInfo source);

    Color getTextForeground(int line, StyleInfo source);

    Color getLineBackground(int line, StyleInfo source, boolean active, boolean focused, boolean caretLine);

    Color getDefaultBackground();

    Color getLeftMarkerColor(int line, StyleInfo source, boolean current);

    Color getRightMarkerColor(int line, StyleInfo source, boolean current);

    @NotNull
    Color getBackground();

    @NotNull
    Color getForeground();

    Color getHighlightBackground();

    Color getHighlightForeground();

    Color getSelectionColor(boolean focused);

    /**
     * The colored character ranges of the line.
     */
    @NotNull
    List getLineRanges(int line, StyleInfo source);

    boolean isEnabled();

    /**
     * Drops whatever was worked out from the old per-line data.
     */
    void invalidate();

    /**
     * The state kept for a line of the editor, computed from its current text.
     */
    default Object computeState(int line, SyntaxTextEditor editor) {
        return resolveEntry(line, editor);
    }
}
