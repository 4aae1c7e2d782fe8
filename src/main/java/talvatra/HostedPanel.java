/*
 * Base for a view whose subclass supplies the contents. attach builds a Composite host holding a
 * vertical Slider and those contents, and HostLayout puts the slider at the right edge with the
 * contents filling the rest. The slider's selection is the shared scroll position: updateScroll
 * sets its range, scrollBy moves it silently, and selectPane moves it and fires SWT.Selection so
 * that addListener listeners can realign the panes. Every method that touches controls needs
 * attach first, because host, scrollBar and contents are null until then.
 */
package talvatra;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Layout;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Slider;
import org.jetbrains.annotations.NotNull;

/**
 * Hosts the panes of a compare or merge view in one container, beside a shared vertical scroll bar.
 * In the split layout the panes scroll together through that bar: its position is the shared scroll
 * position that the panes are aligned to. Outside the split layout each pane scrolls on its own and
 * the bar is hidden.
 */
abstract class HostedPanel implements ScrollPane {
    @NotNull
    private final TextViewColors colors;
    /**
     * Shows the shared bar outside the split layout too.
     */
    private final boolean alwaysShowScrollBar;
    private boolean splitLayout;
    /**
     * When null, the host asks for the contents' size plus the bar's width.
     */
    private Point preferredSize;
    private Composite host;
    private Control contents;
    private Slider scrollBar;

    /**
     * Builds the contents on the host, which getHost gives while this runs; returns the control
     * that fills the host beside the scroll bar.
     */
    protected abstract Control createContents(Composite parentHost);

    /**
     * Called whenever the split layout is switched on or off.
     */
    protected abstract void refreshPaneVisibility();

    protected HostedPanel(boolean splitLayout, boolean alwaysShowScrollBar, @NotNull TextViewColors colors) {
        this.splitLayout = splitLayout;
        this.alwaysShowScrollBar = alwaysShowScrollBar;
        this.colors = colors;
    }

    /**
     * Creates the host in the given parent, then the contents. Must be called once, before any
     * other method that touches controls.
     */
    public final void attach(@NotNull Composite parent) {
        host = new Composite(parent, SWT.NONE);
        host.setBackground(colors.getBackground());
        // The bar is created before the contents, so it exists when createContents runs.
        scrollBar = new Slider(host, SWT.VERTICAL);
        contents = createContents(host);
        // Set only after the contents exist, because HostLayout reads panel.contents.
        host.setLayout(new HostLayout(this));
        updateScrollBarVisibility();
    }

    @NotNull
    protected final Composite getHost() {
        return host;
    }

    /**
     * The outermost control of the view.
     */
    @NotNull
    public final Composite getContainer() {
        return host;
    }

    /**
     * The size the host asks for when laid out without a size hint; null asks for the size of the
     * contents.
     */
    public final void setPreferredSize(Point size) {
        preferredSize = size;
    }

    /**
     * The listener gets SWT.Selection when the shared scroll position is moved and SWT.Resize when
     * the host is resized.
     */
    public final void addListener(@NotNull Listener listener) {
        scrollBar.addListener(SWT.Selection, listener);
        host.addListener(SWT.Resize, listener);
    }

    public final boolean isSplitLayout() {
        return splitLayout;
    }

    public final void setSplitOrientation(boolean split) {
        if (split == splitLayout) {
            return;
        }
        splitLayout = split;
        // Visibility is set before the layout runs, since HostLayout reserves the bar's width only
        // while the bar is visible; refreshPaneVisibility runs last, after the new bounds are set.
        updateScrollBarVisibility();
        host.layout();
        refreshPaneVisibility();
    }

    /**
     * Moves the shared scroll position and tells the selection listeners, so the panes follow it.
     */
    public final void selectPane(int position) {
        scrollBar.setSelection(position);
        // Runs the Selection listeners added through addListener, which scrollBy does not.
        scrollBar.notifyListeners(SWT.Selection, new Event());
    }

    // ---- the shared scroll position

    /**
     * Only the split layout scrolls the panes together.
     */
    public final boolean isActive() {
        // False before attach, after the host is disposed, and outside the split layout.
        return splitLayout && host != null && !host.isDisposed();
    }

    public final int getScrollPosition() {
        return scrollBar.getSelection();
    }

    /**
     * Sets the shared scroll position to the given one, without telling the listeners.
     */
    public final void scrollBy(int position) {
        scrollBar.setSelection(position);
    }

    /**
     * Sets the range of the shared scroll position: the position itself, the height of the focused
     * pane (one page), the visible extent (the thumb) and the total height.
     */
    public final void updateScroll(int position, int pageHeight, int extent, int maximum) {
        // Each value is clamped to at least 1, so the slider never gets an empty range, thumb or
        // page. Example: pageHeight 400 gives an increment of 20 and a page increment of 400,
        // while pageHeight 10 gives an increment of 1.
        final int page = Math.max(1, pageHeight);
        // One step of the arrows moves a twentieth of a page.
        scrollBar.setValues(position, 0, Math.max(1, maximum), Math.max(1, extent), Math.max(1, page / 20), page);
    }

    private void updateScrollBarVisibility() {
        // With alwaysShowScrollBar the bar stays visible outside the split layout, though the
        // panes then scroll on their own.
        scrollBar.setVisible(splitLayout || alwaysShowScrollBar);
    }

    /**
     * Places the contents over the whole host, less the width of the scroll bar while it shows.
     */
    private static final class HostLayout extends Layout {
        private final HostedPanel panel;

        HostLayout(HostedPanel panel) {
            this.panel = panel;
        }

        @Override
        protected Point computeSize(Composite composite, int wHint, int hHint, boolean flushCache) {
            // A set preferred size fills only the dimensions that have no hint; a given hint is
            // always used.
            if (panel.preferredSize != null) {
                return new Point(wHint != SWT.DEFAULT ? wHint : panel.preferredSize.x,
                                 hHint != SWT.DEFAULT ? hHint : panel.preferredSize.y);
            }
            final Point size = panel.contents.computeSize(wHint, hHint, flushCache);
            if (panel.scrollBar.getVisible()) {
                // Adds the bar's preferred width while it shows, matching what layout reserves.
                size.x += panel.scrollBar.computeSize(SWT.DEFAULT, SWT.DEFAULT).x;
            }
            return size;
        }

        @Override
        protected void layout(Composite composite, boolean flushCache) {
            final Rectangle area = composite.getClientArea();
            int barWidth = 0;
            if (panel.scrollBar.getVisible()) {
                // Capped at the area width, so the contents never get a negative width in a very
                // narrow host.
                barWidth = Math.min(area.width, panel.scrollBar.computeSize(SWT.DEFAULT, SWT.DEFAULT).x);
                panel.scrollBar.setBounds(area.x + area.width - barWidth, area.y, barWidth, area.height);
            }
            panel.contents.setBounds(area.x, area.y, area.width - barWidth, area.height);
        }
    }
}
