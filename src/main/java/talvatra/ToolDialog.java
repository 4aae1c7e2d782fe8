/*
 * Builds a tool window through two final template steps. prepareShell creates the content first
 * and then the actions, so the actions can refer to the existing content. layoutShell then creates
 * the tool bar, lays out tool bar and content in one filling column, and sizes the shell. The
 * content is kept in a field between the two steps, so prepareShell must run before layoutShell.
 * The remaining final methods forward to the base class, and the close notification is routed to
 * an overridable handler.
 */
package talvatra;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A tool window: a content area below a tool bar, with actions of its own. The shell is built in
 * this order: the content area, the actions, their registration with the shell, then the tool bar.
 * Closing the window goes through {@link #handleClose()}.
 */
public abstract class ToolDialog extends ActionSource {

    protected ToolDialog(@NotNull LocatorConfig windowPreferences, @NotNull String name) {
        super(windowPreferences, name);
    }

    /**
     * Creates the content of the window in the given parent, which is the shell.
     */
    @NotNull
    protected abstract Control createContentArea(@NotNull Composite parent);

    /**
     * Creates the window's actions once the content exists.
     */
    protected abstract void createActions(@NotNull Shell shell);

    /**
     * Makes the actions known to the shell, e.g. to its menus.
     */
    protected abstract void registerActions(@NotNull Shell shell);

    /**
     * Creates the tool bar shown above the content; may be null, or the shell's own tool bar.
     */
    @Nullable
    protected abstract Control createToolBar(@NotNull Shell shell);

    /**
     * Set by prepareShell and read by layoutShell; it is null until prepareShell has run.
     */
    private Control content;

    @Override
    protected final void prepareShell(@NotNull Shell shell) {
        content = createContentArea(shell);
        createActions(shell);
        registerActions(shell);
    }

    @Override
    protected final void layoutShell(@NotNull Shell shell) {
        // The tool bar is created only at this point, after prepareShell has created and
        // registered the actions it may show.
        Control toolBar = createToolBar(shell);
        FormBuilder builder = FormBuilder.createForShell(shell, true);
        int column = builder.addFillColumn();
        // The shell's native tool bar is placed by the platform.
        if (toolBar != null && toolBar != shell.getToolBar()) {
            // The tool bar's row is added before the content's row, so the tool bar sits above the
            // content.
            builder.place(toolBar, builder.addRow(), column, true, true, false, false);
        }
        builder.place(content, builder.addFillRow(), column, true, true, true, true);
        // The size comes from getInitialSize, which subclasses may override; by default it is the
        // base class's shell size returned by getDefaultSize.
        shell.setSize(getInitialSize());
    }

    /**
     * The size the shell gets when it is built.
     */
    @NotNull
    protected Point getInitialSize() {
        return getDefaultSize();
    }

    /**
     * The preferred size of the shell's content.
     */
    @NotNull
    protected final Point getDefaultSize() {
        return getShellSize();
    }

    @NotNull
    public final LocatorConfig getWindowPreferences() {
        return getLocatorConfig();
    }

    /**
     * The shell, e.g. to place it on the screen.
     */
    @NotNull
    public final Shell menus() {
        return getShell();
    }

    /**
     * Takes the window's bounds from the store, or saves the current ones there when it holds
     * none yet.
     */
    public final void setDefaults(@NotNull TaskDefaults defaults) {
        restoreBounds(defaults.getSizeStore(), getShell().getBounds());
    }

    public final void setIconified(boolean iconified) {
        setMinimized(iconified);
    }

    /**
     * Shows the window without forcing it to the front.
     */
    public final void open() {
        show();
    }

    /**
     * Closes the window as if the user had closed it.
     */
    public final void closeDialog() {
        close();
    }

    /**
     * Called when the user closes the window; closes it.
     */
    protected void handleClose() {
        // onClosing calls only this method, so an override replaces this disposal entirely and the
        // window stays open unless the override disposes it.
        dispose();
    }

    @Override
    protected final void onClosing() {
        // This method is final, so every close notification passes through handleClose.
        handleClose();
    }
}
