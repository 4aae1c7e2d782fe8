/*
 * Gives every top-level window a fixed order for filling its shell, which ActionSource drives
 * through prepareShell. The subclass first creates the content in the shell, then sets up the
 * shell, then may create a control to sit above the content. prepareShell then lays both out with
 * FormBuilder in a single fill column: the control goes in a plain row on top, and the content
 * goes in a fill row that takes the rest.
 */
package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * A top-level window, listed in the window menus while it is open. Its shell is built from three
 * parts: the content, then the shell set-up, then the control (a tool bar, may be null) placed
 * above the content.
 */
public abstract class WindowFrame extends ActionSource {
    protected WindowFrame(@NotNull LocatorConfig locatorConfig, @NotNull String title) {
        super(locatorConfig, title);
    }

    /**
     * Creates the content of the window in the given parent, the shell.
     */
    @NotNull
    protected abstract Control createComposite(@NotNull Composite parent);

    /**
     * Sets up the shell once its content exists.
     */
    protected abstract void showShell(@NotNull Shell shell);

    /**
     * Creates the control shown above the content, or null for none.
     */
    protected abstract Control createControl(@NotNull Shell parent);

    /**
     * Builds the content, sets up the shell and lays out the control above the content, which
     * takes the remaining space.
     */
    @Override
    protected void prepareShell(@NotNull Shell shell) {
        final Control content = createComposite(shell);
        showShell(shell);
        final Control control = createControl(shell);
        final FormBuilder builder = FormBuilder.createForShell(shell, true);
        final int column = builder.addFillColumn();
        // A null control, or one that is the shell's own tool bar, is not placed, so the content
        // alone fills the column.
        if (control != null && control != shell.getToolBar()) {
            builder.place(control, builder.addRow(), column, true, true, false, false);
        }
        builder.place(content, builder.addFillRow(), column, true, true, true, true);
    }
}
