/*
 * Builds an SWT window whose shell is laid out as a single fill column, with an optional bar row
 * on top and the content filling the rest. The host window's open, closing and disposed callbacks
 * are final here and are passed on to onOpened, confirmClose and disposeResources.
 * initializeWindow guards the layout with a flag, so showWindow can be called repeatedly.
 */
package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * A window made of a tool bar above its content. initializeWindow builds the shell in this order:
 * createContent makes the content, onCreated sets up what needs it, createButtons makes the tool
 * bar and onShell is called once both are laid out. Closing the window goes through confirmClose,
 * so a subclass can ask first; disposeResources is called once the shell is gone.
 */
public abstract class RepositoryWindow extends com.miratra.app.gui.WindowHost implements WindowHost {
    /**
     * Used only in toString, to tell windows apart.
     */
    private final String key;
    /**
     * Set by initShell and placed by layoutWindow, so the layout needs initShell to have run
     * first.
     */
    private Control content;
    /**
     * Set before the layout starts, so a second initializeWindow call, even one made from within
     * the layout hooks, does not build the form again.
     */
    private boolean laidOut;

    /**
     * Must be called on the SWT thread; the key names the window's kind, e.g. for its stored state.
     */
    protected RepositoryWindow(@NotNull String title, @NotNull String key) {
        // Display.getCurrent() is null off the SWT thread, which is why the constructor must be
        // called on it.
        super(Display.getCurrent());
        this.key = key;
        setTitle(title);
    }

    /**
     * Creates the content of the window in the given parent, which is the shell.
     */
    @NotNull
    protected abstract Control createContent(@NotNull Composite parent);

    /**
     * Creates the bar shown above the content; may be null, or the shell's own tool bar.
     */
    protected abstract Control createButtons(@NotNull Shell shell);

    /**
     * Whether closing the window has to wait for something still running in it.
     */
    @NotNull
    protected abstract WindowMode getWindowMode();

    /**
     * Called once content and tool bar are laid out.
     */
    protected void onShell(@NotNull Shell shell) {
    }

    /**
     * Called when the shell has been shown.
     */
    protected void onOpened(@NotNull Shell shell) {
    }

    /**
     * Called after the window has been shown by showWindow.
     */
    protected void onShown() {
    }

    /**
     * Called when the window is closed, exiting telling whether the application exits; closes it.
     * A subclass may ask first, e.g. while work is still running (see getWindowMode).
     */
    protected void confirmClose(boolean exiting) {
        // Without an override the window closes at once, with no question asked.
        dispose();
    }

    /**
     * Called once the shell has been disposed; releases what the window holds.
     */
    protected void disposeResources() {
    }

    /**
     * Builds the shell, once; later calls do nothing.
     */
    protected final void initializeWindow() {
        // initialize() comes before the layout, which needs both the shell and the content
        // control.
        initialize();
        if (!laidOut) {
            laidOut = true;
            layoutWindow(getShell());
        }
    }

    @Override
    protected final void initShell(Shell shell) {
        content = createContent(shell);
    }

    /**
     * Shows the window, built if it was not yet, and brings it to the front.
     */
    public final void createWindow() {
        showWindow(true);
    }

    /**
     * Shows the window, placed clear of the other windows, or brings it to the front when it is
     * already showing; the argument forces it to become the active window.
     */
    public final void showWindow(boolean activate) {
        initializeWindow();
        // An already visible window is only activated: its bounds are kept and onShown is not
        // called again.
        if (isVisible()) {
            activate();
            return;
        }
        // The bounds come from getShellSize() and are set before the window opens, so it appears
        // at its final place.
        getShell().setBounds(computeBounds(getShellSize(), this));
        open(activate);
        onShown();
    }

    private void layoutWindow(Shell shell) {
        final Control bar = createButtons(shell);
        final FormBuilder builder = FormBuilder.createForShell(shell, true);
        // The single fill column holds the bar row, when there is one, above the content's fill
        // row.
        final int column = builder.addFillColumn();
        // The shell's native tool bar is placed by the platform.
        if (bar != null && bar != shell.getToolBar()) {
            builder.place(bar, builder.addRow(), column, true, true, false, false);
        }
        // The content row is added after the bar row, which keeps the bar on top.
        builder.place(content, builder.addFillRow(), column, true, true, true, true);
        onShell(shell);
        // onShell may fill the content (e.g. a restored panel layout), so the sizes measured so
        // far are dropped and the shell is measured afresh.
        shell.layout(true, true);
    }

    @Override
    protected void onOpen() {
        onOpened(getShell());
    }

    @Override
    protected final void onClosing() {
        // A close started from the window itself is never an application exit, hence false.
        confirmClose(false);
    }

    @Override
    protected final void onDisposed() {
        disposeResources();
    }

    @Override
    public String toString() {
        // For example, a key "log" gives "log: " followed by the host's own text.
        return key + ": " + super.toString();
    }
}
