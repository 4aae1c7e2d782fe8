/*
 * Implements the Toolkit color interface for one diff or merge view by mapping each requested role
 * onto a small set of cache colors: background, foreground, selection, header, grid, border and
 * the added, removed, modified and conflict colors. Many roles share a cache color; the plain,
 * active and normal backgrounds all return getBackground, and every change foreground returns the
 * text foreground. Every color is asked of the cache on each call, and only the current-line flag
 * reads the live ColorSettings through the supplier, so nothing is stored here beyond the two
 * references.
 */
package talvatra;

import org.eclipse.swt.graphics.Color;
import org.jetbrains.annotations.NotNull;

/**
 * The colors of one diff or merge view under the names the view's parts ask for, read from the
 * color cache of the active color scheme; the current line is highlighted as the scheme says.
 * Disposing (or dismissing) frees the colors of the cache.
 */
final class DiffViewColors implements Toolkit {
    /**
     * Source of every color returned; dispose calls disposeAll on it, so colors handed out earlier
     * must not be drawn with after dispose.
     */
    @NotNull
    private final ResourceCache cache;
    /**
     * Supplies the current color settings; getObject must return a ColorSettings or
     * isHighlightEnabled throws ClassCastException, and since it is read on each call a scheme
     * change applies at once.
     */
    @NotNull
    private final ObjectSupplier activeColors;

    DiffViewColors(@NotNull ResourceCache cache, @NotNull ObjectSupplier activeColors) {
        this.cache = cache;
        this.activeColors = activeColors;
    }

    // ---- the panes and their lines -----------------------------------------------------------

    @NotNull
    @Override
    public Color getBackground() {
        return cache.getBackground();
    }

    @NotNull
    @Override
    public Color getTextForeground() {
        return cache.getForeground();
    }

    /**
     * Plain lines use the same background as the pane itself.
     */
    @NotNull
    @Override
    public Color getPlainColor() {
        return cache.getBackground();
    }

    /**
     * Alternate rows use the selection color, as do getSelectionColor, getHighlight,
     * getHighlightBackground and getFocusLineColor.
     */
    @NotNull
    @Override
    public Color getAlternateColor() {
        return cache.getSelection();
    }

    @NotNull
    @Override
    public Color getDefaultColor() {
        // The default color is the cache's highlight color asked for with the flag false.
        return cache.getHighlightColor(false);
    }

    @NotNull
    @Override
    public Color getHeaderColor() {
        return cache.getHeader();
    }

    @NotNull
    @Override
    public Color getSelectionColor() {
        return cache.getSelection();
    }

    @NotNull
    @Override
    public Color getTextColor() {
        return cache.getForeground();
    }

    @NotNull
    @Override
    public Color getSeparatorColor() {
        // Separators use the grid color of the cache.
        return cache.getGrid();
    }

    @Override
    public boolean isHighlightEnabled() {
        return ((ColorSettings) activeColors.getObject()).isHighlightCurrentLine();
    }

    /**
     * Syntax roles go straight to the cache's per-style lookup; unlike most getters here this one
     * is not marked NotNull.
     */
    @Override
    public Color colorFor(SyntaxStyle role) {
        return cache.getColorFor(role);
    }

    @NotNull
    @Override
    public Color getBorderColor() {
        return cache.getBorder();
    }

    @NotNull
    @Override
    public Color getHighlight() {
        return cache.getSelection();
    }

    @NotNull
    @Override
    public Color getActiveBackground() {
        return cache.getBackground();
    }

    @NotNull
    @Override
    public Color getInactiveBackground() {
        // An inactive pane takes the header color, which sets it apart from the active pane on the
        // plain background.
        return cache.getHeader();
    }

    @NotNull
    @Override
    public Color getNormalBackground() {
        return cache.getBackground();
    }

    @NotNull
    @Override
    public Color getNormalForeground() {
        return cache.getForeground();
    }

    @NotNull
    @Override
    public Color getHighlightBackground() {
        return cache.getSelection();
    }

    @NotNull
    @Override
    public Color getHighlightForeground() {
        return cache.getForeground();
    }

    // ---- the changes -------------------------------------------------------------------------

    @NotNull
    @Override
    public Color getAddedColor() {
        return cache.getAdded();
    }

    @NotNull
    @Override
    public Color getRemovedColor() {
        return cache.getRemoved();
    }

    @NotNull
    @Override
    public Color getNeutralColor() {
        // Neutral changes use the modified color, just as the primary and secondary markers reuse
        // the added and removed colors.
        return cache.getModified();
    }

    @NotNull
    @Override
    public Color getPrimaryMarker() {
        return cache.getAdded();
    }

    @NotNull
    @Override
    public Color getSecondaryMarker() {
        return cache.getRemoved();
    }

    @NotNull
    @Override
    public Color getChangedMarker() {
        return cache.getModified();
    }

    /**
     * Text on added, deleted, modified and conflicted blocks always keeps the normal foreground;
     * only the backgrounds differ by change kind.
     */
    @Override
    public Color insertedForeground() {
        return cache.getForeground();
    }

    @Override
    public Color insertedBackground() {
        return cache.getAdded();
    }

    @Override
    public Color deletedForeground() {
        return cache.getForeground();
    }

    @Override
    public Color deletedBackground() {
        return cache.getRemoved();
    }

    @Override
    public Color modifiedForeground() {
        return cache.getForeground();
    }

    @Override
    public Color modifiedBackground() {
        return cache.getModified();
    }

    @Override
    public Color conflictedForeground() {
        return cache.getForeground();
    }

    @Override
    public Color conflictedBackground() {
        return cache.getConflict();
    }

    // ---- the merge view ----------------------------------------------------------------------

    @Override
    public boolean isFocusLineHighlighted() {
        // The merge view's focus line follows the same ColorSettings flag as isHighlightEnabled,
        // so both views switch together.
        return isHighlightEnabled();
    }

    @Override
    public Color getFocusLineColor() {
        return cache.getSelection();
    }

    @Override
    public Color getAbsentLineColor() {
        // Absent lines use the header color, and their inactive variant the plain background.
        return cache.getHeader();
    }

    @Override
    public Color getInactiveAbsentLineColor() {
        return cache.getBackground();
    }

    @Override
    public Color getAddedLineColor() {
        return cache.getAdded();
    }

    @Override
    public Color getRemovedLineColor() {
        return cache.getRemoved();
    }

    @Override
    public Color getModifiedLineColor() {
        return cache.getModified();
    }

    @Override
    public Color getConflictLineColor() {
        return cache.getConflict();
    }

    @Override
    public Color getAddedMarkerColor() {
        return cache.getAdded();
    }

    @Override
    public Color getRemovedMarkerColor() {
        return cache.getRemoved();
    }

    @Override
    public Color getModifiedMarkerColor() {
        return cache.getModified();
    }

    @Override
    public Color getConflictMarkerColor() {
        return cache.getConflict();
    }

    @Override
    public Color getInsertedBlockColor() {
        return cache.getAdded();
    }

    @Override
    public Color getDeletedBlockColor() {
        return cache.getRemoved();
    }

    @Override
    public Color getModifiedBlockColor() {
        return cache.getModified();
    }

    @Override
    public Color getConflictBlockColor() {
        return cache.getConflict();
    }

    // ---- release -----------------------------------------------------------------------------

    @Override
    public void dispose() {
        // Releases every color of the cache at once, not only the colors that were asked for.
        cache.disposeAll();
    }

    @Override
    public void dismiss() {
        // Dismissing is the same as disposing, so calling both runs disposeAll twice.
        dispose();
    }
}
