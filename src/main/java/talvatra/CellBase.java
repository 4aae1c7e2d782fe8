/*
 * Base of the shapes in a revision graph row. A subclass paints from a left offset and records its
 * extent: first reserve or beginCell, then setRight or endCell. getTop, getHeight and drawText
 * place the shape and its text inside the row's margins. colorOf picks the outline colour from a
 * node style, and attach collects the cells painted as part of this one.
 */
package talvatra;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One cell of a revision graph row: a shape drawn from a left offset, inside the row with a margin
 * of {@link #MARGIN} pixels above and below, that records the horizontal range it covers. A
 * subclass overrides one of the paint methods ({@link #paint}, {@link #draw} or
 * {@link #paintArrow}); each leads to the next, so whichever name a subclass overrides is used.
 */
abstract class CellBase {
    /**
     * Space left free above and below the shape of a cell.
     */
    static final int MARGIN = 2;

    @NotNull
    private final NodePainter painter;
    /**
     * Cells added through attach, in the order they were added; the same cell added twice is kept
     * twice.
     */
    private final List<CellBase> attached = new ArrayList<>();
    /**
     * Edges of the cell and the height of its row, all 0 until reserve runs.
     */
    private int left;
    private int right;
    private int rowHeight;

    protected CellBase(@NotNull NodePainter painter) {
        this.painter = painter;
    }

    /**
     * Paints the cell starting at x = offset in the row that starts at y = current and is h pixels
     * high, and returns the right edge of the cell. Without a style nothing is drawn, but the width
     * is still computed.
     *
     * @param small    whether the cell sits inside another shape
     * @param selected whether the row has the focus
     */
    public int paint(int offset, int current, int h, boolean small, @Nullable NodeStyle style, @NotNull GC gc, boolean selected) {
        return draw(offset, current, h, small, style, gc, selected);
    }

    public int draw(int offset, int current, int h, boolean small, @Nullable NodeStyle style, @NotNull GC gc, boolean selected) {
        return paintArrow(offset, current, h, small, style, gc, selected);
    }

    public int paintArrow(int offset, int current, int h, boolean small, @Nullable NodeStyle style, @NotNull GC gc, boolean selected) {
        return paint(offset, current, h, small, style, gc, selected);
    }

    /**
     * Starts the cell at the offset in a row of the given height.
     */
    protected final void reserve(int offset, int h) {
        left = offset;
        // Right starts equal to left, so a cell that is reserved but never ended has zero width.
        right = offset;
        rowHeight = h;
    }

    protected final void beginCell(int offset, int h) {
        reserve(offset, h);
    }

    /**
     * Ends the cell at the given right edge.
     */
    protected final void setRight(int right) {
        this.right = right;
    }

    protected final void endCell(int right) {
        setRight(right);
    }

    /**
     * Adds a cell drawn as part of this one, such as the marker of a label.
     */
    protected final void attach(@NotNull CellBase cell) {
        attached.add(cell);
    }

    /**
     * The top of the shape in a row that starts at y.
     */
    protected final int getTop(int y) {
        return centerOf(y);
    }

    /**
     * The height of the shape in a row that is h pixels high.
     */
    protected final int getHeight(int h) {
        return heightOf(h);
    }

    /**
     * The shape's top is the row top plus MARGIN, so a row starting at y = 40 has its shape start
     * at 42.
     */
    static int centerOf(int y) {
        return y + MARGIN;
    }

    /**
     * The row height less the margin on both sides: a 20-pixel row gives 16, and a row under 4
     * pixels gives a negative height.
     */
    static int heightOf(int h) {
        return h - 2 * MARGIN;
    }

    /**
     * The colour of the outline and the text: the style's foreground while the row is selected and
     * focused, else the base colour of its marker; null without a style.
     */
    @Nullable
    protected static Color colorOf(@Nullable NodeStyle style) {
        if (style == null) {
            return null;
        }
        // isActive chooses between the style's own foreground and its marker's colour; the style's
        // dashed flag is passed on to getSelectionColor.
        return style.isActive() ? style.foreground : style.marker.getSelectionColor(style.dashed);
    }

    @Nullable
    protected static Color colorFor(@Nullable NodeStyle style) {
        return colorOf(style);
    }

    /**
     * Draws the text from x, centred vertically in the shape of the row that starts at y and is h
     * pixels high.
     */
    static void drawText(@NotNull GC gc, int x, int y, int h, @NotNull Color color, int textHeight, @NotNull String text, boolean selected) {
        Color old = gc.getForeground();
        try {
            gc.setForeground(color);
            // The text top is the shape top plus half the space the text leaves free. For y = 40,
            // h = 20 and textHeight = 12 that is 42 + (16 - 12) / 2 = 44. Integer division drops
            // the odd pixel, and text taller than the shape starts above the shape's top. The true
            // flag draws the text without filling its background.
            gc.drawText(text, x, centerOf(y) + (heightOf(h) - textHeight) / 2, true);
        } finally {
            // Runs even when drawText throws, so the GC keeps the caller's colour for later
            // drawing.
            gc.setForeground(old);
        }
    }
}
