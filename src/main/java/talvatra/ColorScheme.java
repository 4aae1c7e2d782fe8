/*
 * Supplies the diff view's SWT colours from the scheme object returned by the ObjectSupplier,
 * which is read afresh on every call so a changed scheme yields new colours. Each accessor owns
 * one ColorCache, and getColorFor keeps one per SyntaxStyle; a cache rebuilds its Color only when
 * the scheme's value changes. The Dark accessors and the word-level variants use the form darkened
 * to 80%. Every Color created is collected in allColors, and disposeAll frees them all in one
 * pass.
 */
package talvatra;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import com.miratra.app.gui.ColorValue;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

public final class ColorScheme implements ResourceCache {
    /**
     * Queried on each call; its object is cast to DiffColorScheme2, so it must return one.
     */
    private final ObjectSupplier source;
    /**
     * The caches create their colours on this Display.
     */
    final Display display;

    public static ColorScheme create(ObjectSupplier source, Display display) {
        return new ColorScheme(source, display);
    }

    /**
     * Holds every Color the caches have created, including ones since replaced by a newer value;
     * disposeAll disposes and empties it.
     */
    final List allColors = new ArrayList();
    /**
     * Maps each SyntaxStyle to its ColorCache, filled lazily by getColorFor; disposeAll does not
     * clear it.
     */
    private final Map customColors = new HashMap();
    /**
     * Each cache is always called with the same darker flag, which matters because ColorCache does
     * not compare the flag.
     */
    private final ColorCache foregroundColor = new ColorCache(this, null);
    private final ColorCache foregroundColorDark = new ColorCache(this, null);
    private final ColorCache backgroundColor = new ColorCache(this, null);
    private final ColorCache backgroundColorDark = new ColorCache(this, null);
    private final ColorCache borderColor = new ColorCache(this, null);
    private final ColorCache borderColorDark = new ColorCache(this, null);
    private final ColorCache selectionColor = new ColorCache(this, null);
    private final ColorCache selectionColorDark = new ColorCache(this, null);
    private final ColorCache headerColor = new ColorCache(this, null);
    private final ColorCache gridColor = new ColorCache(this, null);
    private final ColorCache linkColor = new ColorCache(this, null);
    private final ColorCache errorColor = new ColorCache(this, null);
    private final ColorCache warningColor = new ColorCache(this, null);
    private final ColorCache addedColor = new ColorCache(this, null);
    private final ColorCache removedColor = new ColorCache(this, null);
    private final ColorCache modifiedColor = new ColorCache(this, null);
    private final ColorCache conflictColor = new ColorCache(this, null);
    private final ColorCache lineAddedColor = new ColorCache(this, null);
    private final ColorCache lineRemovedColor = new ColorCache(this, null);
    private final ColorCache lineConflictColor = new ColorCache(this, null);
    private final ColorCache wordAddedColor = new ColorCache(this, null);
    private final ColorCache wordRemovedColor = new ColorCache(this, null);
    private final ColorCache wordConflictColor = new ColorCache(this, null);

    private ColorScheme(ObjectSupplier source, Display display) {
        this.source = source;
        this.display = display;
    }

    @NotNull
    @Override
    public Color getForeground() {
        // getForeground uses the dark cache with plain shading, and getForegroundDark the reverse;
        // both derive from the scheme's text colour.
        final DiffColorScheme2 scheme = (DiffColorScheme2) this.source.getObject();
        return this.foregroundColorDark.getColor(scheme.getForegroundText(), false);
    }

    @NotNull
    @Override
    public Color getForegroundDark() {
        final DiffColorScheme2 scheme = (DiffColorScheme2) this.source.getObject();
        return this.foregroundColor.getColor(scheme.getForegroundText(), true);
    }

    @NotNull
    @Override
    public Color getBackground() {
        // Gives the editable background unchanged; getBackgroundDark gives the same value at 80%,
        // so (250, 250, 250) becomes (200, 200, 200).
        final DiffColorScheme2 scheme = (DiffColorScheme2) this.source.getObject();
        return this.backgroundColor.getColor(scheme.getBackgroundEditable(), false);
    }

    @NotNull
    @Override
    public Color getBackgroundDark() {
        final DiffColorScheme2 scheme = (DiffColorScheme2) this.source.getObject();
        return this.backgroundColorDark.getColor(scheme.getBackgroundEditable(), true);
    }

    @NotNull
    @Override
    public Color getBorder() {
        final DiffColorScheme2 scheme = (DiffColorScheme2) this.source.getObject();
        // Border colours come from the gutter background, plain here and darkened in
        // getBorderDark.
        return this.borderColor.getColor(scheme.getBackgroundGutter(), false);
    }

    @NotNull
    @Override
    public Color getBorderDark() {
        final DiffColorScheme2 scheme = (DiffColorScheme2) this.source.getObject();
        return this.borderColorDark.getColor(scheme.getBackgroundGutter(), true);
    }

    @NotNull
    @Override
    public Color getSelection() {
        final DiffColorScheme2 scheme = (DiffColorScheme2) this.source.getObject();
        // Selection colours come from the current-line background, plain here and darkened in
        // getSelectionDark.
        return this.selectionColor.getColor(scheme.getBackgroundCurrentLine(), false);
    }

    @NotNull
    @Override
    public Color getSelectionDark() {
        final DiffColorScheme2 scheme = (DiffColorScheme2) this.source.getObject();
        return this.selectionColorDark.getColor(scheme.getBackgroundCurrentLine(), true);
    }

    @NotNull
    @Override
    public Color getSystemDefault() {
        // Taken from the Display and neither cached nor added to allColors, so disposeAll leaves
        // it alone.
        return this.display.getSystemColor(com.miratra.app.gui.SystemColors.DEFAULT);
    }

    @NotNull
    @Override
    public Color getHeader() {
        final DiffColorScheme2 scheme = (DiffColorScheme2) this.source.getObject();
        // The header uses the read-only background.
        return this.headerColor.getColor(scheme.getBackgroundReadOnly(), false);
    }

    @NotNull
    @Override
    public Color getGrid() {
        final DiffColorScheme2 scheme = (DiffColorScheme2) this.source.getObject();
        // The grid uses the gutter foreground.
        return this.gridColor.getColor(scheme.getForegroundGutter(), false);
    }

    @NotNull
    @Override
    public Color getLink() {
        final DiffColorScheme2 scheme = (DiffColorScheme2) this.source.getObject();
        // Gives the same text colour as getForeground but through its own cache, so it is a
        // separate Color instance.
        return this.linkColor.getColor(scheme.getForegroundText(), false);
    }

    @NotNull
    @Override
    public Color getError() {
        final DiffColorScheme2 scheme = (DiffColorScheme2) this.source.getObject();
        // Error maps to the trailing-whitespace foreground, and getWarning maps to the whitespace
        // foreground.
        return this.errorColor.getColor(scheme.getForegroundTrailingWhitespace(), false);
    }

    @NotNull
    @Override
    public Color getWarning() {
        final DiffColorScheme2 scheme = (DiffColorScheme2) this.source.getObject();
        return this.warningColor.getColor(scheme.getForegroundWhitespace(), false);
    }

    @NotNull
    @Override
    public Color getAdded() {
        final DiffColorScheme2 scheme = (DiffColorScheme2) this.source.getObject();
        // Added, removed and modified use the scheme's matching colours unchanged.
        return this.addedColor.getColor(scheme.getAddedColor(), false);
    }

    @NotNull
    @Override
    public Color getRemoved() {
        final DiffColorScheme2 scheme = (DiffColorScheme2) this.source.getObject();
        return this.removedColor.getColor(scheme.getRemovedColor(), false);
    }

    @NotNull
    @Override
    public Color getModified() {
        final DiffColorScheme2 scheme = (DiffColorScheme2) this.source.getObject();
        return this.modifiedColor.getColor(scheme.getModifiedColor(), false);
    }

    @NotNull
    @Override
    public Color getConflict() {
        final DiffColorScheme2 scheme = (DiffColorScheme2) this.source.getObject();
        // Conflict uses the conflict background.
        return this.conflictColor.getColor(scheme.getBackgroundConflict(), false);
    }

    @Override
    public void disposeAll() {
        // Disposes each tracked colour, then empties the list, so a second call does nothing; the
        // caches themselves are not reset.
        Iterator iterator = this.allColors.iterator();
        while (iterator.hasNext()) {
            final Color color = (Color) iterator.next();
            color.dispose();
        }
        this.allColors.clear();
    }

    @NotNull
    @Override
    public Color getColorFor(@NotNull SyntaxStyle role) {
        // Creates the role's cache on first use and reuses it for later calls with an equal role,
        // as HashMap keys are compared.
        ColorCache cache = (ColorCache) this.customColors.get(role);
        if (cache == null) {
            cache = new ColorCache(this, null);
            this.customColors.put(role, cache);
        }

        final DiffColorScheme2 scheme = (DiffColorScheme2) this.source.getObject();
        return cache.getColor(scheme.getColor(role), false);
    }

    @NotNull
    @Override
    public Color getLineColor(boolean wordLevel) {
        final DiffColorScheme2 scheme = (DiffColorScheme2) this.source.getObject();
        // Word level asks for the scheme's added colour darkened through a separate cache, so
        // (100, 200, 50) becomes (80, 160, 40); line level returns it plain.
        final ColorValue value = scheme.getAddedCsColor();
        final Color color = wordLevel
                ? this.wordAddedColor.getColor(value, true)
                : this.lineAddedColor.getColor(value, false);
        return color;
    }

    @NotNull
    @Override
    public Color getWordColor(boolean wordLevel) {
        final DiffColorScheme2 scheme = (DiffColorScheme2) this.source.getObject();
        // Follows the same pattern as getLineColor, applied to the scheme's removed colour.
        final ColorValue value = scheme.getRemovedCsColor();
        final Color color = wordLevel
                ? this.wordRemovedColor.getColor(value, true)
                : this.lineRemovedColor.getColor(value, false);
        return color;
    }

    @NotNull
    @Override
    public Color getHighlightColor(boolean wordLevel) {
        final DiffColorScheme2 scheme = (DiffColorScheme2) this.source.getObject();
        // Follows the same pattern, applied to the scheme's modified colour.
        final ColorValue value = scheme.getModifiedCsColor();
        final Color color = wordLevel
                ? this.wordConflictColor.getColor(value, true)
                : this.lineConflictColor.getColor(value, false);
        return color;
    }

    @Override
    public boolean isDark() {
        final DiffColorScheme2 scheme = (DiffColorScheme2) this.source.getObject();
        // Reports the scheme's highlight-current-line flag.
        return scheme.isHighlightCurrentLine();
    }
}
