/*
 * Wraps one SWT shell as a top-level frame. The constructor routes activate, close, deactivate,
 * dispose, resize and show events through a FrameListener into handleEvent, which calls the
 * overridable hooks and the registered ViewActions listeners. initialize runs initShell and then
 * onCreated, once. restoreBounds binds the frame to a SizeStore and places the shell, and
 * saveBounds writes the state back on deactivation, on full-screen toggles and on disposal. A
 * static map groups live frames by SizeStore so new ones can be placed away from others, and
 * static helpers add the close and window commands to menus with their key bindings.
 */
package com.miratra.app.gui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

import talvatra.Action2;
import talvatra.ActionId;
import talvatra.Debug;
import talvatra.DialogMessages;
import talvatra.Dialogs;
import talvatra.EquivalenceSet;
import talvatra.HashingEquivalence;
import talvatra.KeyBindingBuilder;
import talvatra.KeyBindings;
import talvatra.Log2;
import talvatra.Logger2;
import talvatra.Loggers;
import talvatra.MapFactory;
import talvatra.MenuStructure;
import talvatra.SystemInfo;
import talvatra.Settings;

/**
 * <p>A top-level window with its own shell. It remembers its bounds, maximized and full-screen state and offers
 * window management functions through convenience actions.</p>
 */
public abstract class WindowHost implements Task {
    private static final Logger2 log = Loggers.getLogger("q.frame");
    /**
     * Static, so shared by all frames. It maps each SizeStore in use to an identity set of the
     * frames restored from it. registerBounds adds entries, an entry is dropped when its set
     * empties, and computeLocation scans them all.
     */
    private static final Map framesByKey = MapFactory.create();

    public static final ActionId closeCommand = ActionId.of("file-close");

    public static final ActionId fullScreenCommand = ActionId.of("window-fullScreen");
    public static final ActionId maximizeCommand = ActionId.of("window-maximize");
    public static final ActionId minimizeCommand = ActionId.of("window-minimize");

    /**
     * Label of the maximize item, which addWindowMenu uses on every platform.
     */
    static final String maximizeLabel = SystemInfo.isMac() ? "Zoom" : "Maximize";

    /**
     * Key stroke that addCloseMenuItem attaches to the close command: Command+W on Mac and Ctrl+F4
     * elsewhere.
     */
    public static final KeyStroke zoomShortcut = SystemInfo.isMac() ?
            KeyStroke.of(SWT.COMMAND, 'W') :
            KeyStroke.of(SWT.CTRL, SWT.F4);

    /**
     * Same key stroke object as zoomShortcut.
     */
    public static final KeyStroke closeKeyStroke = zoomShortcut;

    /**
     * Full screen is offered on Windows, Linux and Mac from Lion on, and this flag gates the
     * full-screen menu items.
     */
    public static final boolean hasFullScreen = SystemInfo.isWindows() || SystemInfo.isLinux() ||
            SystemInfo.isMacLionOrLater();

    // The window actions under the names the windows' action registries use: first close, second
    // full screen (offered only where the platform has it), third maximize, fourth minimize.
    public static final ActionId FIRST_KEY = closeCommand;
    public static final ActionId CLOSE_ACTION = closeCommand;
    public static final ActionId SECOND_KEY = fullScreenCommand;
    /**
     * EXIT_ACTION, like SECOND_KEY, extra, EXIT, MINIMIZE and ZOOM_KEY, holds fullScreenCommand,
     * so go by the value and not by the name.
     */
    public static final ActionId EXIT_ACTION = fullScreenCommand;
    /**
     * SECOND_ENABLED, SHOW_EXIT, enabled, MINIMIZE_SUPPORTED and ZOOM_AVAILABLE all equal
     * hasFullScreen.
     */
    public static final boolean SECOND_ENABLED = hasFullScreen;
    public static final boolean SHOW_EXIT = hasFullScreen;
    public static final ActionId THIRD_KEY = maximizeCommand;
    /**
     * PREFERENCES_ACTION, THIRD_KEY, companion, PREFERENCES, ZOOM and NEXT_WINDOW_KEY hold
     * maximizeCommand. HELP_ACTION, FOURTH_KEY, broker, HELP, NEXT_WINDOW and MINIMIZE_KEY hold
     * minimizeCommand. CLOSE and CLOSE_KEY hold closeCommand.
     */
    public static final ActionId PREFERENCES_ACTION = maximizeCommand;
    public static final ActionId FOURTH_KEY = minimizeCommand;
    public static final ActionId HELP_ACTION = minimizeCommand;
    public static final ActionId CLOSE = closeCommand;
    public static final ActionId CLOSE_KEY = closeCommand;
    public static final boolean enabled = hasFullScreen;
    public static final boolean MINIMIZE_SUPPORTED = hasFullScreen;
    public static final boolean ZOOM_AVAILABLE = hasFullScreen;
    public static final ActionId extra = fullScreenCommand;
    public static final ActionId EXIT = fullScreenCommand;
    public static final ActionId MINIMIZE = fullScreenCommand;
    public static final ActionId ZOOM_KEY = fullScreenCommand;
    public static final ActionId companion = maximizeCommand;
    public static final ActionId PREFERENCES = maximizeCommand;
    public static final ActionId ZOOM = maximizeCommand;
    public static final ActionId NEXT_WINDOW_KEY = maximizeCommand;
    public static final ActionId broker = minimizeCommand;
    public static final ActionId HELP = minimizeCommand;
    public static final ActionId NEXT_WINDOW = minimizeCommand;
    public static final ActionId MINIMIZE_KEY = minimizeCommand;

    /**
     * ViewActions added by addListener. handleEvent sends show, hide, refresh and clear to each of
     * them in the order they were added. Nothing in this class removes them.
     */
    private final Collection listeners;
    /**
     * Package-private so that ToggleFullScreenAction and computeLocation can read the shell state
     * directly.
     */
    final Shell shell;

    /**
     * Set by the create methods below and refreshed after each resize. Each stays null, and is
     * skipped, until its create method is called.
     */
    private WindowStateAction fullScreenToggle;
    private WindowStateAction zoomToggle;
    private WindowStateAction minimizeToggle;

    private String title;
    /**
     * Makes initialize run its hooks only on the first call.
     */
    private boolean initialized;
    /**
     * True from Show until Dispose. A Close event before Show is left to SWT's default handling.
     */
    private boolean opened;
    private boolean disposed;
    /**
     * Store bound by restoreBounds and cleared on disposal; without it, saveBounds does nothing.
     */
    private SizeStore boundsStore;
    /**
     * Non-null while a resize refresh is queued, so a burst of Resize events queues only one
     * refresh.
     */
    private Runnable pendingUpdate;

    /**
     * Adds the close command, with the platform's close key stroke, to both the menu and the key
     * bindings.
     */
    public static void addCloseMenuItem(@NotNull MenuStructure menu, @NotNull KeyBindings keyBindings) {
        addMenuItem(menu, keyBindings, closeCommand, DialogMessages.getClose())
                .withKeyStroke(zoomShortcut);
    }

    /**
     * This helper and each of the helpers below it only call addCloseMenuItem,
     * addFullScreenMenuItem or addWindowMenu, so several names yield the same items.
     */
    public static void addFileActions(@NotNull MenuStructure menu, @NotNull KeyBindings keyBindings) {
        addCloseMenuItem(menu, keyBindings);
    }

    public static void addFileMenuItems(@NotNull MenuStructure menu, @NotNull KeyBindings keyBindings) {
        addCloseMenuItem(menu, keyBindings);
    }

    public static void attach(@NotNull MenuStructure menu, @NotNull KeyBindings keyBindings) {
        addCloseMenuItem(menu, keyBindings);
    }

    public static void addWindowActions(@NotNull MenuStructure menu, @NotNull KeyBindings keyBindings) {
        addWindowMenu(menu, keyBindings);
    }

    public static void addFileItems(@NotNull MenuStructure menu, @NotNull KeyBindings keyBindings) {
        addCloseMenuItem(menu, keyBindings);
    }

    public static void addCompareActions(@NotNull MenuStructure menu, @NotNull KeyBindings keyBindings) {
        addCloseMenuItem(menu, keyBindings);
    }

    public static void addMergeItems(@NotNull MenuStructure menu, @NotNull KeyBindings keyBindings) {
        addCloseMenuItem(menu, keyBindings);
    }

    public static void addViewItems(@NotNull MenuStructure menu, @NotNull KeyBindings keyBindings) {
        addFullScreenMenuItem(menu, keyBindings);
    }

    public static void addViewActions(@NotNull MenuStructure menu, @NotNull KeyBindings keyBindings) {
        addFullScreenMenuItem(menu, keyBindings);
    }

    public static void addToolbarItems(@NotNull MenuStructure menu, @NotNull KeyBindings keyBindings) {
        addFullScreenMenuItem(menu, keyBindings);
    }

    public static void addWindowMenuItems(@NotNull MenuStructure menu, @NotNull KeyBindings keyBindings) {
        addFullScreenMenuItem(menu, keyBindings);
    }

    public static void addWindowItems(@NotNull MenuStructure menu, @NotNull KeyBindings keyBindings) {
        addWindowMenu(menu, keyBindings);
    }

    public static void addViewsMenuItems(@NotNull MenuStructure menu, @NotNull KeyBindings keyBindings) {
        addWindowMenu(menu, keyBindings);
    }

    public static void populate(@NotNull MenuStructure menu, @NotNull KeyBindings keyBindings) {
        addWindowMenu(menu, keyBindings);
    }

    /**
     * Adds items only on Mac with full screen available, framed by separators and bound to
     * Command+Control+F. On other platforms, full screen comes from addWindowMenu.
     */
    public static void addFullScreenMenuItem(@NotNull MenuStructure menu, @NotNull KeyBindings keyBindings) {
        if (SystemInfo.isMac() && hasFullScreen) {
            menu.addSeparator();
            addMenuItem(menu, keyBindings, fullScreenCommand, "Enter Full Screen")
                    .withKeyStroke(KeyStroke.of(SWT.COMMAND | SWT.CONTROL, 'F'));
            menu.addSeparator();
        }
    }

    /**
     * Maximize and minimize are always added, between two separators. On Mac, minimize gets
     * Command+M and full screen is left to addFullScreenMenuItem. Elsewhere, full screen is added
     * here with plain F11 when the platform has it.
     */
    public static void addWindowMenu(@NotNull MenuStructure menu, @NotNull KeyBindings keyBindings) {
        menu.addSeparator();
        if (SystemInfo.isMac()) {
            addMenuItem(menu, keyBindings, maximizeCommand, maximizeLabel);
            addMenuItem(menu, keyBindings, minimizeCommand, "Minimize")
                    .withKeyStroke(KeyStroke.of(SWT.COMMAND, 'M'));
        } else {
            addMenuItem(menu, keyBindings, maximizeCommand, maximizeLabel);
            addMenuItem(menu, keyBindings, minimizeCommand, "Minimize");
            if (hasFullScreen) {
                addMenuItem(menu, keyBindings, fullScreenCommand, "Full Screen")
                        .withKeyStroke(KeyStroke.of(0, SWT.F11));
            }
        }
        menu.addSeparator();
    }

    /**
     * The host is only a reference point: its display supplies the area, and it is excluded from
     * the frames to avoid. The returned rectangle keeps the given size.
     */
    public static Rectangle computeBounds(@NotNull Point size, @NotNull WindowHost defaultBoundsHost) {
        // fit to primary monitor
        Display display = defaultBoundsHost.shell.getDisplay();
        Monitor defaultMonitor = display.getPrimaryMonitor();
        // Falls back to the display's whole client area when there is no primary monitor.
        Rectangle bounds = defaultMonitor != null ? SwtUtils.getMonitorUsableArea(defaultMonitor) : display.getClientArea();

        Point underlayOffset = computeLocation(defaultBoundsHost, size, bounds);
        return new Rectangle(underlayOffset.x, underlayOffset.y, size.x, size.y);
    }

    /**
     * Must be called on the SWT thread. The shell gets the standard trim, and all six event types
     * share one FrameListener, so handleEvent sees them in the order SWT sends them.
     */
    protected WindowHost(@NotNull Display display) {
        listeners = new ArrayList();

        SwtThreads.checkSwtThread();

        shell = new Shell(display, SWT.SHELL_TRIM);

        // listeners
        FrameListener listener = new FrameListener(this);
        shell.addListener(SWT.Activate, listener);
        shell.addListener(SWT.Close, listener);
        shell.addListener(SWT.Deactivate, listener);
        shell.addListener(SWT.Dispose, listener);
        shell.addListener(SWT.Resize, listener);
        shell.addListener(SWT.Show, listener);

        setIcons(Dialogs.getIcons());
    }

    @Override
    public String toString() {
        // title is null until setTitle is called, and then shows as null here.
        return title + " (" + getClass().getName() + Debug.identityHash(shell) + ")";
    }

    @Override
    public final boolean isDisposed() {
        return disposed;
    }

    public final Shell getShell() {
        return shell;
    }

    protected Point getShellSize() {
        return LayoutUtil.getPreferredSize(shell);
    }

    public void setIcons(@NotNull Image... images) {
        // At least one image is required even on Mac, where the shell icons are left alone. Off
        // the SWT thread, the call does nothing.
        Log2.assertTrue(images.length > 0);

        if (SystemInfo.isMac()) {
            return;
        }

        if (SwtThreads.isSwtThread()) {
            shell.setImages(images);
        }
    }

    public final boolean isVisible() {
        return shell.isVisible();
    }

    public final void setModified(boolean isModified) {
        shell.setModified(isModified);
    }

    public final String describe() {
        // Off the SWT thread, no shell state is read and a fixed message is returned instead.
        if (!SwtThreads.isSwtThread()) {
            return "must not be accessed from non-SWT thread";
        }
        return shell.isDisposed() ? "*** disposed *** (" + title + ")" : shell.getText();
    }

    public final boolean isMinimized() {
        return shell.getMinimized();
    }

    public final void setMinimized(boolean isMinimized) {
        shell.setMinimized(isMinimized);
    }

    /**
     * Unminimizes the frame, then activates it or its deepest modal dialog.
     */
    public void restore() {
        setMinimized(false);
        activate();
    }

    public final void show() {
        open(false);
    }

    /**
     * Preconditions: the frame is not disposed and not yet visible. Idle callbacks fire before the
     * shell opens. The setting forceActive.window wins over forceActive, which wins over the
     * argument; with neither set, show passes false and nothing is forced.
     */
    public final void open(boolean forceActive) {
        Log2.assertTrue(!disposed);
        Log2.assertTrue(!shell.isVisible());

        SwtThreads.getIdleTasks().fireCallbacks();

        shell.open();

        if (Settings.getBoolean("forceActive.window", Settings.getBoolean("forceActive", forceActive))) {
            log.info("Forcing shell '" + title + "' to become active");

            shell.forceActive();
        }
    }

    public final Action2 createCloseAction() {
        return new CloseFrameAction(this);
    }

    /**
     * The toggle is kept so that resizes refresh it, and refreshLabel sets its initial check mark
     * from the shell. Calling this again replaces the kept toggle.
     */
    public final Action2 createFullScreenAction() {
        fullScreenToggle = new ToggleFullScreenAction(this);
        fullScreenToggle.setCheckable(true);
        fullScreenToggle.refreshLabel();

        return fullScreenToggle;
    }

    /**
     * Kept for resize refreshes, like the full-screen toggle.
     */
    public final Action2 createZoomAction() {
        zoomToggle = new MaximizeAction(this);
        zoomToggle.refreshLabel();

        return zoomToggle;
    }

    /**
     * Stored as the minimize toggle, which resize refreshes reach.
     */
    public final Action2 createMinimizeAction() {

        minimizeToggle = new FullScreenAction(this);

        return minimizeToggle;
    }

    /**
     * The hooks run in order, initShell and then onCreated; later calls return at once.
     */
    public final void initialize() {
        if (initialized) {
            return;
        }

        initShell(shell);
        onCreated(shell);

        initialized = true;
    }

    /**
     * Restores the bounds, the maximized and the full-screen state of the frame from the given size state.
     */
    public void restoreBounds(@NotNull SizeStore sizeState, @NotNull Rectangle defaultBounds) {
        // A frame may be restored again only from the same store.
        Log2.assertTrue(boundsStore == null || boundsStore == sizeState);
        boundsStore = sizeState;

        // True when this frame is the only one registered for the store, so it keeps the stored
        // location as it is.
        boolean activeFrame = registerBounds(sizeState);

        // default to provided bounds
        Rectangle bounds = sizeState.getBounds(shell);
        // With nothing saved yet, the default bounds are used and saved at once, together with the
        // shell's DPI factor.
        if (bounds == null) {
            bounds = defaultBounds;
            sizeState.saveBounds(bounds, SwtUtils.getDpiFactorOf(shell));
        }

        // make sure the bounds fit on the display
        bounds = SwtUtils.fitRectangleToDisplay(bounds, shell.getDisplay());

        // if other frames already use the same size state,
        // move this frame to a free location, but without
        // changing its size
        if (!activeFrame) {
            // Only the location changes. The free spot is searched on the monitor holding the
            // restored top-left corner, away from the other registered frames.
            Rectangle monitorUsableBounds = SwtUtils.getMonitorBoundsAt(new Point(bounds.x, bounds.y), shell.getDisplay());

            Point underlayOffset = computeLocation(this, new Point(bounds.width, bounds.height), monitorUsableBounds);
            bounds.x = underlayOffset.x;
            bounds.y = underlayOffset.y;
        }

        // set bounds
        log.debug("setting bounds " + bounds + " for " + Debug.toDebugString(this));
        shell.setBounds(bounds);

        // When the store marks full screen, the shell is maximized now and made full screen later.
        // The maximized flag is used only otherwise.
        boolean isZoomed = sizeState.isMaximized();
        boolean isFullScreen = sizeState.isFullScreen();

        // restore full screen by inheriting from other frames
        if (!isFullScreen && SystemInfo.isMacSierraOrLater()) {
            // Looks at the root of whichever shell is active, so a frame opened from a full-screen
            // frame or from one of its dialogs also goes full screen.
            Shell activeShell = SwtUtils.getRootShell(shell.getDisplay().getActiveShell());
            if (activeShell != null && !activeShell.isDisposed() && activeShell.getFullScreen()) {
                isFullScreen = true;
            }
        }

        if (isFullScreen) {
            log.debug("full-screen " + Debug.toDebugString(this));
            shell.setMaximized(true);
            // The switch itself is deferred, and if the shell has child shells by the time it
            // runs, the switch is cancelled.
            SwtThreads.runAsyncUnlessDisposed(() -> {
                if (shell.getShells().length > 0) {
                    // no full screen while child shells are open
                    return;
                }
                shell.setFullScreen(true);
            }, shell);
        } else if (isZoomed) {
            log.debug("maximizing " + Debug.toDebugString(this));
            shell.setMaximized(true);
        }
    }

    /**
     * Sends SWT's Close event. Once the frame is opened, handleEvent vetoes the default and calls
     * onClosing, which disposes the frame unless overridden.
     */
    public final void close() {
        shell.close();
    }

    /**
     * Disposal raises the Dispose event, where the bounds are saved and the listeners are told.
     */
    public void dispose() {
        shell.dispose();
    }

    /**
     * Adds a listener that is notified when the frame is opened, disposed, activated or deactivated.
     */
    public final void addListener(@NotNull ViewActions listener) {
        SwtThreads.checkSwtThread();

        listeners.add(listener);
    }

    /**
     * Activates the deepest open modal dialog of this frame, or the frame itself. Linux always
     * forces activation, while elsewhere an already active shell is left alone.
     */
    public void activate() {
        Shell dialogShell = findDialogShell(shell);
        if (dialogShell == null) {
            dialogShell = shell;
        }

        if (SystemInfo.isLinux()) {
            dialogShell.forceActive();
        } else {
            if (dialogShell.getDisplay().getActiveShell() == dialogShell) {
                return;
            }
            dialogShell.setActive();
        }
    }

    /**
     * Sets the minimum size of the frame, limited to the usable area of the primary monitor.
     */
    protected final void constrainMinimumSize(@NotNull Point shellMinimumSize) {
        Display display = shell.getDisplay();
        Monitor defaultMonitor = display.getPrimaryMonitor();
        Rectangle monitorUsableArea = (defaultMonitor != null ? SwtUtils.getMonitorUsableArea(defaultMonitor) :
                display.getClientArea());
        shellMinimumSize.x = Math.min(shellMinimumSize.x, monitorUsableArea.width);
        shellMinimumSize.y = Math.min(shellMinimumSize.y, monitorUsableArea.height);

        shell.setMinimumSize(shellMinimumSize);
    }

    /**
     * Set frame title on shell.
     */
    public void setTitle(String title) {
        this.title = title;
        shell.setText(title);
    }

    /**
     * Initialize client part of this frame by adding sub-controls.
     */
    protected abstract void initShell(Shell shell);

    /**
     * Called once after {@link #initShell(Shell)} when the frame is initialized.
     */
    protected void onCreated(@NotNull Shell shell) {
        // do nothing
    }

    /**
     * Called when the frame shell is shown.
     */
    protected void onOpen() {
        // do nothing
    }

    /**
     * Called when the opened frame shell is about to close. By default, the implementation will call dispose() to remove the
     * frame altogether.
     */
    protected void onClosing() {
        dispose();
    }

    /**
     * Called when this frame has been disposed of. At this point, <code>isDisposed()</code> already returns
     * <code>true</code>.
     */
    protected void onDisposed() {
        // do nothing
    }

    /**
     * Searches depth first, so a modal shell deeper down wins over a modal ancestor, and disposed
     * children are skipped. Null means there is no modal shell in the tree, the frame's own shell
     * included.
     */
    private Shell findDialogShell(@NotNull Shell parentShell) {
        Shell[] shells = parentShell.getShells();
        for (Shell shell : shells) {
            if (!shell.isDisposed()) {
                Shell dialogShell = findDialogShell(shell);
                if (dialogShell != null) {
                    return dialogShell;
                }
            }
        }
        if (((parentShell.getStyle() & (SWT.APPLICATION_MODAL | SWT.PRIMARY_MODAL)) > 0)) {
            return parentShell;
        }
        return null;
    }

    void handleEvent(Event event) {
        if (event.type == SWT.Resize) {
            // A refresh is already queued, and it will read the latest shell state.
            if (pendingUpdate != null) {
                return;
            }

            Runnable runnable = () -> {
                if (fullScreenToggle != null) {
                    fullScreenToggle.refreshLabel();
                }
                if (zoomToggle != null) {
                    zoomToggle.refreshLabel();
                }
                if (minimizeToggle != null) {
                    minimizeToggle.refreshLabel();
                }
                // Cleared after the refresh, so the next Resize queues a new one.
                pendingUpdate = null;
            };
            pendingUpdate = runnable;
            SwtThreads.runAsyncUnlessDisposed(runnable, shell);
        } else if (event.type == SWT.Show) {
            log.info("opening " + Debug.toDebugString(this));
            // onOpen runs before opened is set and before the listeners are told.
            onOpen();

            opened = true;

            for (Iterator iterator = listeners.iterator(); iterator.hasNext(); ) {
                ViewActions l = (ViewActions) iterator.next();

                l.show();
            }
        } else if (event.type == SWT.Close) {
            // Before Show, the Close is not vetoed, so SWT disposes the shell as usual.
            if (!opened) {
                return;
            }

            // Vetoes SWT's own disposal so that onClosing decides; the default onClosing disposes.
            event.doit = false;
            onClosing();
        } else if (event.type == SWT.Dispose) {
            // The flags are set first so that isDisposed is already true inside onDisposed and the
            // listeners. The bounds are saved before unregisterBounds clears the store.
            opened = false;
            disposed = true;
            saveBounds();

            // A failure in any step is logged, and the steps after it are skipped.
            try {
                SortedCopies.onClosed(shell);

                log.info("closed " + Debug.toDebugString(this));

                unregisterBounds();
                onDisposed();

                for (Iterator iterator = listeners.iterator(); iterator.hasNext(); ) {
                    ViewActions l = (ViewActions) iterator.next();

                    l.hide();
                }
            } catch (Exception e) {
                log.error("failed to dispose " + Debug.toDebugString(this), e);
            }
        } else if (event.type == SWT.Activate) {
            log.debug("activated " + Debug.toDebugString(this));
            SortedCopies.onActivated(shell);

            for (Iterator iterator = listeners.iterator(); iterator.hasNext(); ) {
                ViewActions l = (ViewActions) iterator.next();
                l.refresh();
            }
        } else if (event.type == SWT.Deactivate) {
            // Deactivation is a save point, so the latest bounds survive without waiting for
            // disposal.
            saveBounds();

            for (Iterator iterator = listeners.iterator(); iterator.hasNext(); ) {
                ViewActions l = (ViewActions) iterator.next();

                l.clear();
            }
        }
    }

    /**
     * Writes only while the shell is visible. Full screen stores just that flag, and maximized
     * stores just the two flags, keeping the last normal bounds. For example, a maximized frame
     * saves full screen false and maximized true, and leaves its earlier bounds in place.
     */
    void saveBounds() {
        if (boundsStore == null) {
            return;
        }

        if (shell.isVisible()) {
            boolean isFullScreen = shell.getFullScreen();
            boundsStore.setFullScreen(isFullScreen);
            if (isFullScreen) {
                return;
            }

            boolean isMaximized = shell.getMaximized();
            boundsStore.setMaximized(isMaximized);
            if (isMaximized) {
                return;
            }

            Rectangle bounds = shell.getBounds();
            log.debug("saving bounds " + bounds + " for " + Debug.toDebugString(this));
            boundsStore.saveBounds(bounds, SwtUtils.getDpiFactorOf(shell));
        }
    }

    private boolean registerBounds(SizeStore key) {
        Set shells = (Set) framesByKey.get(key);
        if (shells == null) {
            // Identity set, so frames are told apart by reference and not by equals.
            shells = new EquivalenceSet(HashingEquivalence.IDENTITY);
            framesByKey.put(key, shells);
        }

        shells.add(this);
        // A size of 1 after adding means this frame is alone for the store. A repeated call for
        // the same frame also gives true while it is alone, since the set holds it once.
        return shells.size() == 1;
    }

    private void unregisterBounds() {
        if (boundsStore == null) {
            return;
        }

        // The store must have been registered, and this frame must be in its set.
        Set shells = (Set) Log2.requireNonNull(framesByKey.get(boundsStore));
        Log2.assertTrue(shells.remove(this));

        // Empty sets are dropped so that the map holds only stores in use.
        if (shells.isEmpty()) {
            framesByKey.remove(boundsStore);
        }

        // Cleared so that a later saveBounds does nothing and restoreBounds may bind another
        // store.
        boundsStore = null;
    }

    /**
     * Registers the action in the menu and defines its label in the key bindings. The returned
     * builder lets callers chain a key stroke.
     */
    private static KeyBindingBuilder addMenuItem(MenuStructure menu, KeyBindings keyBindings, ActionId actionId, String label) {
        menu.addAction(actionId);
        return keyBindings.defineAction(actionId, label);
    }

    /**
     * Gathers the bounds of every registered frame except layoutTo, skipping maximized frames and
     * logging already disposed ones. It then asks a ConnectorSet built over the given area where a
     * window of this size goes.
     */
    private static Point computeLocation(WindowHost layoutTo, Point size, Rectangle bounds) {
        ConnectorSet connectorSet = new ConnectorSet(bounds);
        for (Iterator frameIter = framesByKey.keySet().iterator(); frameIter.hasNext(); ) {
            SizeStore key = (SizeStore) frameIter.next();
            Set frames = (Set) framesByKey.get(key);
            for (Iterator iterator = frames.iterator(); iterator.hasNext(); ) {
                WindowHost frame = (WindowHost) iterator.next();
                if (frame == layoutTo) {
                    continue;
                }

                if (frame.shell.isDisposed()) {
                    log.error("frame already disposed " + Debug.toDebugString(frame));
                } else if (!frame.shell.getMaximized()) {
                    Rectangle otherBounds = frame.shell.getBounds();
                    connectorSet.add(otherBounds);
                }
            }
        }

        return connectorSet.place(size);
    }
}
