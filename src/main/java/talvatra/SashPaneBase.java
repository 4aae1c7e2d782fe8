package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * A pane whose control is built into a parent composite by create; subclasses build the control
 * in createControl and are told of size changes through onResize.
 */
abstract class SashPaneBase {
    private final boolean primaryFlag;
    private final boolean secondaryFlag;
    private final LineModel2 colors;
    private Composite parentComposite;
    private Control control;

    protected SashPaneBase(boolean primaryFlag, boolean secondaryFlag, @NotNull LineModel2 colors) {
        this.primaryFlag = primaryFlag;
        this.secondaryFlag = secondaryFlag;
        this.colors = colors;
    }

    /**
     * Builds the control; the parent is known to createControl through getParentComposite.
     */
    public void create(Composite parent) {
        this.parentComposite = parent;
        this.control = createControl(parent);
        this.control.addListener(org.eclipse.swt.SWT.Resize, event -> {
            org.eclipse.swt.graphics.Point size = this.control.getSize();
            onResize(size.x, size.y);
        });
    }

    protected abstract Control createControl(Composite parent);

    public abstract void onResize(int width, int height);

    protected final Composite getParentComposite() {
        return this.parentComposite;
    }

    /**
     * The control built by create, null before.
     */
    public final Control getControl() {
        return this.control;
    }
}
