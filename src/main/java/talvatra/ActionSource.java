/*
 * Subclasses supply prepareShell and layoutShell, and the inherited initShell hook runs them in
 * that order; initContent can stack an optional tool bar above the root composite. Showing the
 * window adds it to its LocatorConfig through onOpen, and disposal takes it out again through
 * onDisposed and onClose. Each title change flushes the LocatorConfig so that window lists see the
 * new name. Many public getters are plain aliases that forward to one method, so callers can use
 * any of them and get the same object.
 */
package talvatra;

import com.miratra.app.gui.Task;
import com.miratra.app.gui.WindowHost;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A window of the application: its shell, its title, the window actions (close, full screen, zoom,
 * minimize) shown in its menus and tool bars, and its "windows" menu. While it is shown, it is one
 * of the frames of its {@link LocatorConfig}.
 * <p>
 * The shell is built by {@link #updateState()}: {@link #prepareShell(Shell)} creates the content,
 * then {@link #layoutShell(Shell)} finishes it; {@link #updateActions()} then shows the window.
 * <p>
 * The window actions are made once, on first use, and shared by everyone who asks; the several
 * getter names of one action all lead to the same getter.
 */
public abstract class ActionSource extends WindowHost {
    /**
     * Key under which registerHandlers installs the handler for the windows menu of the menu bar.
     */
    private static final String WINDOWS_MENU = "windows";

    @NotNull
    private final LocatorConfig locatorConfig;
    private String title;
    /**
     * Each of the four action fields stays null until its getter first runs; from then on, every
     * alias of that getter returns this same instance.
     */
    private Action2 closeAction;
    private Action2 fullScreenAction;
    private Action2 zoomAction;
    private Action2 minimizeAction;

    protected ActionSource(@NotNull LocatorConfig locatorConfig, @NotNull String title) {
        super(locatorConfig.getDisplay());
        // Must be assigned before setTitle, because setTitle calls locatorConfig.flush().
        this.locatorConfig = locatorConfig;
        setTitle(title);
    }

    // Building the shell ----------------------------------------------------------------------

    /**
     * Creates the content of the shell.
     */
    protected abstract void prepareShell(@NotNull Shell shell);

    /**
     * Finishes the shell once its content exists, e.g. builds its menu bar.
     */
    protected abstract void layoutShell(@NotNull Shell shell);

    @Override
    protected void initShell(@NotNull Shell shell) {
        // The order matters: layoutShell expects the content that prepareShell has just created.
        prepareShell(shell);
        layoutShell(shell);
    }

    /**
     * Lays out the shell: the control (a tool bar, may be null) on top, the root below it taking
     * the remaining space. The shell's native tool bar is placed by the platform, not here.
     */
    protected final void initContent(@NotNull Shell shell, @NotNull Composite root, @Nullable Control control) {
        // One fill column holds everything, and rows are added top to bottom, so the tool bar row,
        // when present, sits above the root.
        FormBuilder builder = FormBuilder.createForShell(shell, true);
        int column = builder.addFillColumn();
        // A null control adds no row. The shell's own native tool bar adds no row either, so the
        // root fills the whole column.
        if (control != null && control != shell.getToolBar()) {
            builder.place(control, builder.addRow(), column, true, true, false, false);
        }
        builder.place(root, builder.addFillRow(), column, true, true, true, true);
    }

    /**
     * Builds the shell, once; later calls do nothing.
     */
    public void updateState() {
        initialize();
    }

    /**
     * Shows the window, placed clear of the other windows, or brings it to the front when it is
     * already showing.
     */
    public void updateActions() {
        // A window that is already visible keeps its current bounds and is only brought forward.
        if (isVisible()) {
            activate();
            return;
        }
        // Bounds are set before show, so the window first appears at its final place and size.
        getShell().setBounds(computeBounds(getShellSize(), this));
        show();
    }

    // Life cycle ------------------------------------------------------------------------------

    /**
     * Called when the shell is shown; registers the window with its frame manager.
     */
    @Override
    protected void onOpen() {
        locatorConfig.addFrame(this);
    }

    /**
     * Called once the shell is gone; removes the window from its frame manager.
     */
    protected void onClose() {
        // onDisposed reaches this method, so an override of onClose must still call removeFrame,
        // or a disposed window stays registered.
        locatorConfig.removeFrame(this);
    }

    @Override
    protected void onDisposed() {
        onClose();
    }

    // Title -----------------------------------------------------------------------------------

    @Override
    public void setTitle(String title) {
        // The field is set before flush, so getTitle already returns the new title while the
        // LocatorConfig updates.
        this.title = title;
        super.setTitle(title);
        // The window menus list the windows under their titles.
        locatorConfig.flush();
    }

    /**
     * The title last set; still readable after the shell is disposed.
     */
    public String getTitle() {
        return title;
    }

    // Frame manager ---------------------------------------------------------------------------

    @NotNull
    public LocatorConfig getLocatorConfig() {
        return locatorConfig;
    }

    /**
     * Alias of getLocatorConfig, as is getWindowRegistry.
     */
    @NotNull
    public LocatorConfig getConfig() {
        return getLocatorConfig();
    }

    @NotNull
    public LocatorConfig getWindowRegistry() {
        return getLocatorConfig();
    }

    // Menus -----------------------------------------------------------------------------------

    /**
     * The manager that lists the open windows in the given menu, with this one marked.
     */
    protected WindowMenuManager createMenu(Menu menu) {
        // Each call builds a new WindowMenuManager for the given menu, with this window passed as
        // the marked one.
        return new WindowMenuManager(menu, this);
    }

    /**
     * Registers the handler that fills the "windows" menu entry of the menu bar.
     */
    public void registerHandlers(@NotNull ActionHandlerRegistry registry) {
        // The handler receives the menu as an Object and casts it to Menu, so anything else passed
        // here fails with ClassCastException.
        registry.registerHandler(WINDOWS_MENU, menu -> createMenu((Menu) menu));
    }

    /**
     * bindHandlers, register and registerActions are aliases of registerHandlers.
     */
    public void bindHandlers(@NotNull ActionHandlerRegistry registry) {
        registerHandlers(registry);
    }

    public void register(@NotNull ActionHandlerRegistry registry) {
        registerHandlers(registry);
    }

    public void registerActions(@NotNull ActionHandlerRegistry registry) {
        registerHandlers(registry);
    }

    /**
     * The shell whose menu bar the window's menus are built into.
     */
    @NotNull
    public Shell getMenuContext() {
        return getShell();
    }

    /**
     * getMenuContainer, getFlags and getOptions are aliases and all return the shell.
     */
    @NotNull
    public Shell getMenuContainer() {
        return getMenuContext();
    }

    @NotNull
    public Shell getFlags() {
        return getMenuContext();
    }

    @NotNull
    public Shell getOptions() {
        return getMenuContext();
    }

    // The shell for others --------------------------------------------------------------------

    @NotNull
    public Shell getHost() {
        return getShell();
    }

    /**
     * The control whose disposal ends work queued for this window.
     */
    @NotNull
    public Control getDisplayControl() {
        return getShell();
    }

    /**
     * This window, as the owner of work run on the UI thread for it.
     */
    @NotNull
    public Task getUiDisplay() {
        // Returning this as a Task compiles only because this class is itself a Task, through
        // WindowHost or its supertypes.
        return this;
    }

    // Window actions --------------------------------------------------------------------------

    @NotNull
    public Action2 getCloseAction() {
        // createCloseAction runs at most once per window; getFirstAction is an alias.
        if (closeAction == null) {
            closeAction = createCloseAction();
        }
        return closeAction;
    }

    @NotNull
    public Action2 getFirstAction() {
        return getCloseAction();
    }

    /**
     * Reached only through its public aliases, getSecondAction, getNextWindowAction,
     * getSettingsAction and getExitAction, which all return this one full-screen action.
     */
    @NotNull
    private Action2 getFullScreenAction() {
        if (fullScreenAction == null) {
            fullScreenAction = createFullScreenAction();
        }
        return fullScreenAction;
    }

    @NotNull
    public Action2 getSecondAction() {
        return getFullScreenAction();
    }

    @NotNull
    public Action2 getNextWindowAction() {
        return getFullScreenAction();
    }

    @NotNull
    public Action2 getSettingsAction() {
        return getFullScreenAction();
    }

    @NotNull
    public Action2 getExitAction() {
        return getFullScreenAction();
    }

    @NotNull
    public Action2 getZoomAction() {
        // getMaximizeAction, getThirdAction and getPreferencesAction all return this same zoom
        // action.
        if (zoomAction == null) {
            zoomAction = createZoomAction();
        }
        return zoomAction;
    }

    @NotNull
    public Action2 getMaximizeAction() {
        return getZoomAction();
    }

    @NotNull
    public Action2 getThirdAction() {
        return getZoomAction();
    }

    @NotNull
    public Action2 getPreferencesAction() {
        return getZoomAction();
    }

    @NotNull
    public Action2 getMinimizeAction() {
        // getFourthAction and getHelpAction return this same minimize action.
        if (minimizeAction == null) {
            minimizeAction = createMinimizeAction();
        }
        return minimizeAction;
    }

    @NotNull
    public Action2 getFourthAction() {
        return getMinimizeAction();
    }

    @NotNull
    public Action2 getHelpAction() {
        return getMinimizeAction();
    }
}
