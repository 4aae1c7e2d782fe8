/*
 * No default here computes anything; every default only delegates to another one. All real colors,
 * ranges and line data therefore come from the implementer's overrides. Standalone entry points
 * such as computeState, getGutterBackground, getGutterForeground and getBackground(boolean)
 * forward into a group and only work once that group has an override.
 */
package talvatra;

import java.util.List;

import org.eclipse.swt.graphics.Color;
import org.jetbrains.annotations.NotNull;

/**
 * The colors of a text pane and of each of its lines, worked out from the per-line data that the
 * pane's StyleInfo holds.
 * <p>
 * The implementers name these operations differently: the compare panes' providers
 * (ThemedColorProvider, TextViewStyles) use the first name of each group below, the merge view's
 * MergeColorProvider the second and the annotate view's AbstractBlameColorizer the third. The
 * names of a group call round to each other, so every implementer overrides one name of each
 * group; the editor's own names (computeState, getGutterForeground, ...) lead into a group.
 */
public interface EditorCallbacks {
    /**
     * The per-line data to keep for the line.
     */
    default Object resolveEntry(int line, StyleInfo source) {
        // The cycle runs resolveEntry → findNearest → lineAt → resolveEntry. With only lineAt
        // overridden, resolveEntry(5, s) reaches lineAt(5, s) through findNearest.
        return findNearest(line, source);
    }

    default Object findNearest(int line, StyleInfo source) {
        return lineAt(line, source);
    }

    default Object lineAt(int line, StyleInfo source) {
        return resolveEntry(line, source);
    }

    default Color getTextForeground(int line, StyleInfo source) {
        // Like every group, this one needs one of its three names overridden; otherwise the calls
        // go round the cycle without end.
        return getBackgroundColor(line, source);
    }

    default Color getBackgroundColor(int line, StyleInfo source) {
        return lineBackground(line, source);
    }

    default Color lineBackground(int line, StyleInfo source) {
        return getTextForeground(line, source);
    }

    /**
     * The three flags pass unchanged around the whole cycle to whichever name is overridden.
     */
    default Color getLineBackground(int line, StyleInfo source, boolean active, boolean focused, boolean caretLine) {
        return getTextColor(line, source, active, focused, caretLine);
    }

    default Color getTextColor(int line, StyleInfo source, boolean active, boolean focused, boolean caretLine) {
        return resolveColor(line, source, active, focused, caretLine);
    }

    default Color resolveColor(int line, StyleInfo source, boolean active, boolean focused, boolean caretLine) {
        return getLineBackground(line, source, active, focused, caretLine);
    }

    /**
     * A cycle of only two names: overriding either one supplies the other.
     */
    default Color getDefaultBackground() {
        return getDefaultColor();
    }

    default Color getDefaultColor() {
        return getDefaultBackground();
    }

    /**
     * Left and right marker colors are separate cycles, so each side needs its own override.
     */
    default Color getLeftMarkerColor(int line, StyleInfo source, boolean current) {
        return getLeftDiffColor(line, source, current);
    }

    default Color getLeftDiffColor(int line, StyleInfo source, boolean current) {
        return getForeground(line, source, current);
    }

    default Color getForeground(int line, StyleInfo source, boolean current) {
        return getLeftMarkerColor(line, source, current);
    }

    default Color getRightMarkerColor(int line, StyleInfo source, boolean current) {
        return getRightDiffColor(line, source, current);
    }

    default Color getRightDiffColor(int line, StyleInfo source, boolean current) {
        return getBorderColor(line, source, current);
    }

    default Color getBorderColor(int line, StyleInfo source, boolean current) {
        return getRightMarkerColor(line, source, current);
    }

    /**
     * Color of the marks drawn for white space.
     */
    @NotNull
    default Color getBackground() {
        // getBackground, getInsertedColor and getHeaderColor form one cycle, which is separate
        // from the one-argument getBackground(boolean).
        return getInsertedColor();
    }

    default Color getInsertedColor() {
        return getHeaderColor();
    }

    default Color getHeaderColor() {
        return getBackground();
    }

    /**
     * Background of the gutter beside the text.
     */
    default Color getGutterBackground() {
        // Forwards into the highlight-background cycle of getHighlightBackground, getModifiedColor
        // and getTextColor.
        return getHighlightBackground();
    }

    /**
     * Color of the marks drawn for trailing white space.
     */
    @NotNull
    default Color getForeground() {
        return getDeletedColor();
    }

    default Color getDeletedColor() {
        return getSelectionColor();
    }

    default Color getSelectionColor() {
        return getForeground();
    }

    /**
     * Foreground of the gutter beside the text.
     */
    default Color getGutterForeground() {
        // Forwards into the highlight-foreground cycle of getHighlightForeground, getConflictColor
        // and getSeparatorColor.
        return getHighlightForeground();
    }

    default Color getHighlightBackground() {
        return getModifiedColor();
    }

    default Color getModifiedColor() {
        return getTextColor();
    }

    default Color getTextColor() {
        return getHighlightBackground();
    }

    default Color getHighlightForeground() {
        return getConflictColor();
    }

    default Color getConflictColor() {
        return getSeparatorColor();
    }

    default Color getSeparatorColor() {
        return getHighlightForeground();
    }

    /**
     * This selection cycle takes the focused flag; getSelectionColor() without an argument belongs
     * to a different cycle.
     */
    default Color getSelectionColor(boolean focused) {
        return getColorFor(focused);
    }

    default Color getColorFor(boolean focused) {
        return getAlternateColor(focused);
    }

    default Color getAlternateColor(boolean focused) {
        return getSelectionColor(focused);
    }

    /**
     * Background of the text; enabled tells whether the pane takes part in the selection.
     */
    default Color getBackground(boolean enabled) {
        // Forwards into the selection cycle, passing enabled as the value the cycle calls focused.
        return getSelectionColor(enabled);
    }

    /**
     * The colored character ranges of the line.
     */
    @NotNull
    default List getLineRanges(int line, StyleInfo source) {
        // Range lists follow the same three-name cycle as the per-line colors.
        return getRanges(line, source);
    }

    default List getRanges(int line, StyleInfo source) {
        return getDecorations(line, source);
    }

    default List getDecorations(int line, StyleInfo source) {
        return getLineRanges(line, source);
    }

    /**
     * isEnabled, supportsHighlight and hasHighlight all give the same answer once any one of them
     * is overridden.
     */
    default boolean isEnabled() {
        return supportsHighlight();
    }

    default boolean supportsHighlight() {
        return hasHighlight();
    }

    default boolean hasHighlight() {
        return isEnabled();
    }

    /**
     * Drops whatever was worked out from the old per-line data.
     */
    default void invalidate() {
        // A cycle of two names; the implementer overrides invalidate or reset to do the actual
        // clearing.
        reset();
    }

    default void reset() {
        invalidate();
    }

    /**
     * The state kept for a line of the editor, computed from its current text.
     */
    default Object computeState(int line, SyntaxTextEditor editor) {
        // Passes the editor itself as the StyleInfo, so the line's state is looked up through the
        // resolveEntry cycle.
        return resolveEntry(line, editor);
    }
}
