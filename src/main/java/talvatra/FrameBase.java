package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * A main window that may own child windows: its content, its tool bar and its menus come from
 * the subclass, and it closes its child windows with itself.
 */
public abstract class FrameBase extends WindowFrame {
    /**
     * Names the kind of frame, e.g. in log output.
     */
    @NotNull
    private final String preferencePostfix;

    protected FrameBase(@NotNull LocatorConfig locator, @NotNull String preferencePostfix) {
        super(locator, "");
        this.preferencePostfix = preferencePostfix;
    }

    /**
     * Creates the main content of the frame.
     */
    @NotNull
    protected abstract Composite createContents(@NotNull Composite parent);

    /**
     * Creates the tool bar shown above the content, or null for none.
     */
    protected abstract Control createMenuBar(@NotNull Shell shell);

    /**
     * Fills the menu bar of the shell.
     */
    protected abstract void buildMenus(@NotNull Shell shell);

    /**
     * Closes the windows owned by this frame.
     */
    public abstract void closeChildFrames();

    @Override
    @NotNull
    protected Control createComposite(@NotNull Composite parent) {
        return createContents(parent);
    }

    @Override
    protected void showShell(@NotNull Shell shell) {
        buildMenus(shell);
    }

    @Override
    protected Control createControl(@NotNull Shell parent) {
        return createMenuBar(parent);
    }

    @Override
    protected void layoutShell(@NotNull Shell shell) {
        shell.layout(true, true);
    }

    @Override
    public String toString() {
        return preferencePostfix + ": " + super.toString();
    }
}
