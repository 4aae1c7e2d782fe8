/*
 * Pane with a top and a bottom control that switches between two layouts. With the middle control
 * visible, it creates that control and uses `ThreePaneLayout`. Otherwise it disposes the middle
 * control, adds a draggable `Sash` and uses `SashLayout`, whose weights the sash updates.
 * Subclasses create the four controls. The container's paint listener draws one-pixel separator
 * lines at `separatorTop` and `separatorBottom` when they are positive.
 */
package talvatra;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Sash;

abstract class SashLayoutPane extends SashPaneBase {
    private final boolean compactTop;
    private final boolean compactBottom;
    private final TextViewColors colorProvider;
    private Composite container;
    /**
     * Present only in stacked mode; null while the middle control is shown.
     */
    Sash sash;
    Control topControl;
    /**
     * Present only in three-pane mode, created on demand by `updateLayout`.
     */
    Control middleControl;
    Control bottomControl;
    Control extraControl;
    /**
     * Decides which layout `updateLayout` installs.
     */
    private boolean middleVisible;
    boolean bottomVisible;
    /**
     * The weights start at 1 each, giving an even split. After a sash drag they hold the top
     * height and the remaining bottom height in pixels.
     */
    int topWeight;
    int bottomWeight;
    /**
     * Set through `setMinimums` and never negative.
     */
    int minTopHeight;
    int minBottomHeight;
    /**
     * Y positions of the separator lines; the default of -1 draws nothing.
     */
    int separatorTop;
    int separatorBottom;

    protected SashLayoutPane(boolean middleVisible, boolean primaryFlag, boolean topLabel, boolean secondaryFlag, boolean bottomLabel, TextViewColors colorProvider) {
        super(primaryFlag, secondaryFlag, colorProvider);
        this.topWeight = 1;
        this.bottomWeight = 1;
        this.separatorTop = -1;
        this.separatorBottom = -1;
        if (colorProvider == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "5"));
        } else {
            this.middleVisible = middleVisible;
            this.compactTop = topLabel;
            this.compactBottom = bottomLabel;
            this.colorProvider = colorProvider;
        }
    }

    @Override
    public void create(Composite container) {
        super.create(container);
        // The layout is chosen after `super.create`, since `updateLayout` uses the container,
        // which `createControl` builds.
        this.updateLayout();
    }

    @Override
    protected final Control createControl(Composite parent) {
        this.container = new Composite(this.getParentComposite(), SWT.NONE);
        this.container.addListener(SWT.Paint, (event) -> {
            event.gc.setBackground(this.colorProvider.getBackground());
            Point size = this.container.getSize();
            // The positive check skips the -1 default and zero, so a separator is drawn only once
            // a real position is set.
            if (this.separatorTop > 0) {
                event.gc.fillRectangle(0, this.separatorTop, size.x, 1);
            }

            if (this.separatorBottom > 0) {
                event.gc.fillRectangle(0, this.separatorBottom, size.x, 1);
            }

        });
        // The middle control is not made here; `updateLayout` creates it when needed.
        this.topControl = this.createTopControl(this.container);
        this.bottomControl = this.createBottomControl(this.container);
        this.extraControl = this.createExtraControl(this.container);
        return this.container;
    }

    @Override
    public void onResize(int width, int height) {
    }

    public final boolean isMiddleVisible() {
        return this.middleVisible;
    }

    public final void setMiddleVisible(boolean visible) {
        // A real toggle rebuilds the layout, lays out the container and calls the `relayout` hook.
        // Setting the current value does nothing.
        if (this.middleVisible != visible) {
            this.middleVisible = visible;
            this.updateLayout();
            this.container.layout();
            this.relayout();
        }
    }

    /**
     * Split means the panes stand side by side with the middle control between them.
     */
    public final boolean isSplit() {
        return this.isMiddleVisible();
    }

    public final void setHorizontal(boolean horizontal) {
        // Horizontal means the middle control is visible, and `refreshLayout` runs only when that
        // actually changes.
        if (this.isMiddleVisible() != horizontal) {
            this.setMiddleVisible(horizontal);
            this.refreshLayout();
        }
    }

    public final boolean isCompact() {
        // Reports only the top flag; the bottom flag only widens the gap given to
        // `ThreePaneLayout`.
        return this.compactTop;
    }

    /**
     * Called after the split layout was switched on or off.
     */
    protected void refreshLayout() {
    }

    public final boolean isBottomVisible() {
        return this.bottomVisible;
    }

    public final void setBottomVisible(boolean visible) {
        if (this.bottomVisible != visible) {
            this.bottomVisible = visible;
            // Lays out all descendants and then redraws, so the separator lines are repainted.
            this.container.layout(true, true);
            this.relayout();
            this.container.redraw();
        }
    }

    protected final Control getMiddleControl() {
        return this.middleControl;
    }

    protected final void setMinimums(int minTopHeight, int minBottomHeight) {
        // Negative inputs are clamped to zero; for example, -5 and 12 become 0 and 12.
        int top = Math.max(0, minTopHeight);
        int bottom = Math.max(0, minBottomHeight);
        if (this.minTopHeight != top || this.minBottomHeight != bottom) {
            this.minTopHeight = top;
            this.minBottomHeight = bottom;
            // The layout is rebuilt only in three-pane mode. In stacked mode the values are just
            // stored.
            if (this.middleControl != null) {
                this.updateLayout();
                this.container.layout();
            }
        }
    }

    /**
     * Hook called after visibility changes; it does nothing by default.
     */
    protected void relayout() {
    }

    protected abstract Control createTopControl(Composite container);

    protected abstract Control createMiddleControl(Composite container);

    protected abstract Control createBottomControl(Composite container);

    protected abstract Control createExtraControl(Composite container);

    public boolean isAnyDisposed() {
        // True when either the top or the bottom control exists and is disposed; a null control
        // counts as not disposed.
        return this.topControl != null && this.topControl.isDisposed() || this.bottomControl != null && this.bottomControl.isDisposed();
    }

    private void updateLayout() {
        if (this.middleVisible) {
            if (this.middleControl == null) {
                this.middleControl = this.createMiddleControl(this.container);
            }

            // The sash is only used in stacked mode, so it is disposed here and created again when
            // switching back.
            if (this.sash != null) {
                this.sash.dispose();
                this.sash = null;
            }

            this.applyLayout();
        } else {
            if (this.middleControl != null) {
                this.middleControl.dispose();
                this.middleControl = null;
            }

            if (this.sash == null) {
                this.sash = new Sash(this.container, 256);
                this.sash.addListener(SWT.Selection, (event) -> {
                    int containerHeight = this.container.getSize().y;
                    int sashHeight = this.sash.getSize().y;
                    int minTop = com.miratra.app.gui.SizeHelper.preferredSize(this.topControl, false).y;
                    int minBottom = com.miratra.app.gui.SizeHelper.preferredSize(this.bottomControl, false).y;
                    // Drags are clamped so the top control keeps its preferred height above the
                    // sash and the bottom control keeps its preferred height below. For example,
                    // container 400, sash 5, top 50 and bottom 60 limit y to 50 through 340. A
                    // drag to 200 sets the weights to 200 and 195 and lays out again. A clamped
                    // drag only moves the reported position and leaves the weights unchanged.
                    if (event.y < minTop) {
                        event.y = minTop;
                    } else if (event.y > containerHeight - minBottom) {
                        event.y = containerHeight - minBottom;
                    } else {
                        this.topWeight = event.y;
                        this.bottomWeight = containerHeight - sashHeight - event.y;
                        this.container.layout(true, true);
                    }

                });
            }

            // A new `SashLayout` is installed on every call in this mode. It reads the weights
            // from this pane each time it lays out.
            this.container.setLayout(new SashLayout(this));
        }

    }

    private void applyLayout() {
        int scale = com.miratra.app.gui.SwtUtils.getDpiFactorOf(this.container);
        // The top height is 30 scaled by the DPI factor, or 70 scaled when `compactTop` is set; a
        // factor of 2 gives 60 or 140.
        int topHeight = (30 + (this.compactTop ? 40 : 0)) * scale;
        int bottomExtra = this.compactBottom ? 1 : 0;
        // The last argument is 1, or 2 when `compactBottom` is set.
        this.container.setLayout(new ThreePaneLayout(this, topHeight, 1 + bottomExtra));
    }
}
