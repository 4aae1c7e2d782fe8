/*
 * The base for a pane container that builds its SWT control on demand and forwards the shared
 * vertical scroll state to a middle control. create must run first: it records the parent, asks
 * the subclass for the control, and hooks a resize listener that reports the control's size to
 * onResize. The ScrollPane methods all go through getMiddleControl. isActive tests whether that
 * control is a ScrollPane, while the other three expect it to be one.
 */
package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * A pane whose control is built into a parent composite by create; subclasses build the control
 * in createControl and are told of size changes through onResize.
 */
abstract class SashPaneBase implements ScrollPane {
    /**
     * Whether the panes built in this container are read-only.
     */
    final boolean readOnly;
    /**
     * Whether the panes built in this container may stay without content.
     */
    final boolean optionalFlag;
    private final TextViewColors colors;
    private Composite parentComposite;
    private Control control;

    protected SashPaneBase(boolean readOnly, boolean optionalFlag, @NotNull TextViewColors colors) {
        this.readOnly = readOnly;
        this.optionalFlag = optionalFlag;
        this.colors = colors;
    }

    /**
     * Builds the control; the parent is known to createControl through getParentComposite.
     */
    public void create(Composite parent) {
        // The parent is stored before createControl runs, so the subclass can already call
        // getParentComposite while it builds.
        this.parentComposite = parent;
        this.control = createControl(parent);
        // Every resize reports the control's whole size, not the change, read from getSize at the
        // time of the event.
        this.control.addListener(org.eclipse.swt.SWT.Resize, event -> {
            org.eclipse.swt.graphics.Point size = this.control.getSize();
            onResize(size.x, size.y);
        });
    }

    protected abstract Control createControl(Composite parent);

    public abstract void onResize(int width, int height);

    /**
     * The control between the panes; while it exists it holds the shared scroll position.
     */
    protected abstract Control getMiddleControl();

    @Override
    public boolean isActive() {
        Control middle = getMiddleControl();
        // instanceof also yields false when getMiddleControl returns null, so a missing middle
        // control counts as inactive.
        return middle instanceof ScrollPane && ((ScrollPane) middle).isActive();
    }

    @Override
    public int getScrollPosition() {
        return ((ScrollPane) getMiddleControl()).getScrollPosition();
    }

    @Override
    public void scrollBy(int position) {
        ((ScrollPane) getMiddleControl()).scrollBy(position);
    }

    @Override
    public void updateScroll(int position, int thumb, int pageIncrement, int maximum) {
        ((ScrollPane) getMiddleControl()).updateScroll(position, thumb, pageIncrement, maximum);
    }

    /**
     * Moves the shared scroll position to the given line; without a middle control the panes
     * scroll on their own and nothing is moved.
     */
    public final void scrollToLine(int line) {
        // This guard matters because scrollBy casts the middle control, so the call runs only
        // while isActive holds.
        if (isActive()) {
            scrollBy(line);
        }
    }

    /**
     * The size the container asks for when laid out without a size hint.
     */
    public final void setPreferredSize(@NotNull org.eclipse.swt.graphics.Point size) {
        // Requires create to have run, since the hint is set on the control that create built.
        com.miratra.app.gui.LayoutSizes.setSizeHint(this.control, size);
    }

    protected final Composite getParentComposite() {
        return this.parentComposite;
    }

    /**
     * The composite built by create, null before.
     */
    public final Composite getContainer() {
        return (Composite) this.control;
    }

    /**
     * The control built by create, null before.
     */
    public final Control getControl() {
        return this.control;
    }
}
