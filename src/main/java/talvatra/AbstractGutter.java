/*
 * Lays out and paints a framed panel inside one container Composite: an optional header on top, a
 * narrow button strip on the left or right edge, an optional bar region, and the body. Subclasses
 * supply the header, body and bar through the create methods, and must call initialize before the
 * container is laid out or painted, because layoutChildren and paint use the created controls.
 * GutterLayout and GutterPaintListener reach the private computeSize, layoutChildren and paint
 * through the static bridges at the end. Every fixed size is multiplied by an integer DPI factor,
 * and the 1-pixel frame lines drawn by paint match the 1-pixel offsets in layoutChildren.
 */
package talvatra;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;

import com.miratra.app.gui.Disposable;
import com.miratra.app.gui.SizeUtils;
import com.miratra.app.gui.SwtUtils;

abstract class AbstractGutter implements Disposable {
    private final Composite container;
    private final TextViewColors lineModel;
    /**
     * Integer DPI factor read from the container; it multiplies each fixed pixel size, such as the
     * 9*scale strip and the 5*scale header gap.
     */
    private final int scale;
    private Control header;
    private GutterButton leftBar;
    private GutterIndicator rightBar;
    private Control body;
    private boolean barVisible;
    private boolean leftSide;
    private int sideWidth;
    private int topHeight;
    private int rowHeight;
    /**
     * Value of getHeaderOverride captured by initialize; while it is null, layout and paint add a
     * 1-pixel frame line on each side of the body.
     */
    private Boolean headerOverride;
    /**
     * Whether the top and bottom frame lines are drawn; both are set once by initialize.
     */
    private boolean showTop;
    private boolean showBottom;
    private boolean compact;

    protected abstract Control createHeader(Composite composite);

    protected abstract Control createBody(Composite composite);

    protected abstract GutterIndicator createBar(Composite composite);

    protected AbstractGutter(Composite composite, TextViewColors lineModel) {
        if (composite == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (lineModel == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        // By default the bar is shown and the strip sits on the left.
        this.barVisible = true;
        this.leftSide = true;
        this.lineModel = lineModel;
        this.container = new Composite(composite, 262144);
        this.container.setLayout(new GutterLayout(this));
        this.container.addListener(SWT.Paint, new GutterPaintListener(this));
        this.scale = SwtUtils.getDpiFactorOf(this.container);
    }

    /**
     * The default null keeps the side frame lines and lets canShowTop and canShowBottom decide the
     * horizontal lines; any non-null value removes the side lines and, when there is no header,
     * both horizontal lines too.
     */
    protected Boolean getHeaderOverride() {
        return null;
    }

    protected boolean canShowTop() {
        return true;
    }

    protected boolean canShowBottom() {
        return true;
    }

    public final boolean hasHeader() {
        return this.header != null;
    }

    /**
     * This setter and the size setters below return early on an unchanged value, so no needless
     * layout and redraw run.
     */
    public final void setLeftSide(boolean z) {
        if (z == this.leftSide) {
            return;
        }
        this.leftSide = z;
        relayout();
    }

    /**
     * Requires initialize to have run, since rightBar is shown or hidden directly before the
     * relayout.
     */
    public void setBarVisible(boolean z) {
        if (z == this.barVisible) {
            return;
        }
        this.barVisible = z;
        this.rightBar.setVisible(z);
        relayout();
    }

    /**
     * Throws IllegalStateException when called before initialize has created the strip button.
     */
    public final GutterButton getLeftBar() {
        GutterButton gutterButton = this.leftBar;
        if (gutterButton == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
        }
        return gutterButton;
    }

    public final GutterIndicator getRightBar() {
        GutterIndicator gutterIndicator = this.rightBar;
        if (gutterIndicator == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
        }
        return gutterIndicator;
    }

    /**
     * Width of the bar region, placed between the body's left edge and the strip; computeSize also
     * adds it to the preferred width while the bar is visible.
     */
    protected final void setSideWidth(int i0) {
        if (i0 == this.sideWidth) {
            return;
        }
        this.sideWidth = i0;
        relayout();
    }

    /**
     * Height of the strip button; paint fills the strip below it with the container background.
     */
    protected final void setTopHeight(int i0) {
        if (i0 == this.topHeight) {
            return;
        }
        this.topHeight = i0;
        relayout();
    }

    /**
     * Height of the bar control; paint draws the bar's bottom line rowHeight pixels below the
     * frame top.
     */
    protected final void setRowHeight(int i0) {
        if (i0 == this.rowHeight) {
            return;
        }
        this.rowHeight = i0;
        relayout();
    }

    /**
     * Gap kept below the header, e.g. 10 pixels at factor 2.
     */
    public final int getSmallGap() {
        return 5 * this.scale;
    }

    public final int getHeaderHeight() {
        return this.header != null ? this.header.getSize().y : 0;
    }

    /**
     * Full strip width: the 8*scale button plus a 1*scale separator column.
     */
    public final int getBarWidth() {
        return 9 * this.scale;
    }

    /**
     * Children are created in a fixed order: header, strip button, body, bar. A null header is
     * allowed; a header turns on both horizontal lines, while without one each line needs a null
     * headerOverride and the matching canShow method.
     */
    protected final void initialize() {
        this.header = createHeader(this.container);
        this.leftBar = new GutterButton(this.container);
        this.body = createBody(this.container);
        this.rightBar = createBar(this.container);
        boolean z = this.header != null;
        this.headerOverride = getHeaderOverride();
        this.showTop = z || (this.headerOverride == null && canShowTop());
        this.showBottom = z || (this.headerOverride == null && canShowBottom());
    }

    public final Control getContainer() {
        return this.container;
    }

    protected final void updateContainer() {
        this.container.update();
    }

    public final Display getDisplay() {
        return this.container.getDisplay();
    }

    public final boolean isContainerVisible() {
        return this.container.isVisible();
    }

    @Override
    public final boolean isDisposed() {
        return this.container.isDisposed();
    }

    public final Point getContainerSize() {
        return this.container.getSize();
    }

    public final void setContainerSize(Point point) {
        if (point == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        SizeUtils.setSize(this.container, point);
    }

    /**
     * Compact mode drops only the bottom frame line. layout(true, true) flushes caches and lays
     * out all descendants, and no explicit redraw follows.
     */
    public void setCompact(boolean z) {
        if (this.compact == z) {
            return;
        }
        this.compact = z;
        this.container.layout(true, true);
    }

    /**
     * Recomputes child bounds and then repaints, because the frame lines are drawn by paint and
     * belong to no child control.
     */
    private void relayout() {
        this.container.layout();
        this.container.redraw();
    }

    /**
     * Size hints are ignored. At scale 1, with a 16-pixel header, showTop, a visible bar and
     * sideWidth 20, the width is 200+8+1+20+2 = 231 and the height is 100+16+5+1 = 122.
     */
    private Point computeSize() {
        int i0 = 200 * this.scale;
        int i1 = 100 * this.scale;
        if (this.header != null) {
            i1 += SizeUtils.getPreferredSize(this.header).y + (5 * this.scale);
        }
        if (this.showTop) {
            i1++;
        }
        int i2 = i0 + (8 * this.scale) + (1 * this.scale);
        if (this.barVisible) {
            i2 += this.sideWidth;
        }
        return new Point(i2 + 2, i1);
    }

    private void layoutChildren() {
        // i1 is the strip button's x, i2 and i3 are the x and width of everything beside the
        // strip, and i4 is the running y.
        Point size = this.container.getSize();
        int i0 = 9 * this.scale;
        int i1 = this.leftSide ? 0 : size.x - (8 * this.scale);
        int i2 = this.leftSide ? i0 : 0;
        int i3 = size.x - i0;
        int i4 = 0;
        if (this.header != null) {
            i4 = SizeUtils.getPreferredSize(this.header).y;
            this.header.setBounds(i2, 0, i3, i4);
            i4 += 5 * this.scale;
        }
        // The strip button starts level with the frame top, just below the header gap.
        this.leftBar.setBounds(i1, i4, 8 * this.scale, this.topHeight);
        if (this.showTop) {
            i4++;
        }
        if (this.barVisible) {
            // Without an override, one pixel is left for the bar's left frame line.
            if (this.headerOverride == null) {
                i2++;
                i3--;
            }
            this.rightBar.setBounds(i2, i4, this.sideWidth, this.rowHeight);
            i2 += this.sideWidth;
            i3 -= this.sideWidth;
        }
        int i5 = size.y - i4;
        if (this.showBottom && !this.compact) {
            i5--;
        }
        // The body loses one pixel on each side for the frame lines. At scale 1 with width 300,
        // strip on the left and a 20-wide bar, the bar sits at x 10 and the body at x 31 with
        // width 268, ending just before the right line at x 299.
        if (this.headerOverride == null) {
            i2++;
            i3 -= 2;
        }
        this.body.setBounds(i2, i4, i3, i5);
    }

    private void paint(Event event) {
        // Frame lines are 1-pixel rectangles filled with the text view's background color from
        // lineModel.
        event.gc.setBackground(this.lineModel.getBackground());
        Point size = this.container.getSize();
        int i0 = 0;
        int i1 = size.x - 1;
        // i0 and i1 are the x of the frame's left and right lines, kept clear of the strip.
        if (this.leftSide) {
            i0 = 0 + (9 * this.scale);
        } else {
            i1 -= 9 * this.scale;
        }
        int i2 = 0;
        int i3 = size.y - 1;
        if (this.header != null) {
            i2 = this.header.getSize().y + (5 * this.scale);
        }
        // i4 keeps the frame top for the later fills, and i5 is the y where the strip button ends.
        int i4 = i2;
        int i5 = i4 + this.topHeight;
        if (this.showTop) {
            drawHorizontalLine(i0, i2, (i1 - i0) + 1, event);
            i2++;
        }
        int i6 = i0;
        int i7 = i2 + this.rowHeight;
        // The bar gets a left line rowHeight+1 tall and a bottom line under it, then the body's
        // left line moves past the bar to match layoutChildren.
        if (this.barVisible) {
            drawVerticalLine(i6, i2, this.rowHeight + 1, event);
            drawHorizontalLine(i6 + 1, i7, this.sideWidth, event);
            i0 += this.sideWidth + 1;
        }
        if (this.showBottom && !this.compact) {
            drawHorizontalLine(i0, i3, (i1 - i0) + 1, event);
            i3--;
        }
        if (this.headerOverride == null) {
            drawVerticalLine(i0, i2, (i3 - i2) + 1, event);
            drawVerticalLine(i1, i2, (i3 - i2) + 1, event);
        }
        // The remaining uncovered areas are filled with the container's own background.
        event.gc.setBackground(this.container.getBackground());
        if (this.leftSide) {
            event.gc.fillRectangle(0, i5, 8 * this.scale, size.y - i5);
            event.gc.fillRectangle(8 * this.scale, 0, 1 * this.scale, size.y);
        } else {
            event.gc.fillRectangle(size.x - (8 * this.scale), i5, 8 * this.scale, size.y - i5);
            event.gc.fillRectangle(size.x - (9 * this.scale), 0, 1 * this.scale, size.y);
        }
        // i4 is above zero only when a header exists; the gap row and the strip area beside the
        // header are then filled.
        if (i4 > 0) {
            event.gc.fillRectangle(0, i4 - (5 * this.scale), size.x, 5 * this.scale);
            event.gc.fillRectangle(this.leftSide ? 0 : size.x - (9 * this.scale), 0, 9 * this.scale, i4 - (5 * this.scale));
        }
        // Clears the area below the bar's bottom line, sideWidth+1 wide, starting at the bar's
        // left line.
        if (this.barVisible) {
            event.gc.fillRectangle(i6, i7 + 1, this.sideWidth + 1, size.y - i7 - 1);
        }
    }

    private void drawVerticalLine(int i0, int i1, int i2, Event event) {
        event.gc.fillRectangle(i0, i1, 1, i2);
    }

    private void drawHorizontalLine(int i0, int i1, int i2, Event event) {
        event.gc.fillRectangle(i0, i1, i2, 1);
    }

    /**
     * Static bridges that let GutterLayout and GutterPaintListener call the private methods.
     */
    static Point access$000(AbstractGutter gutter) {
        return gutter.computeSize();
    }

    static void access$100(AbstractGutter gutter) {
        gutter.layoutChildren();
    }

    static void access$200(AbstractGutter gutter, Event event) {
        gutter.paint(event);
    }
}
