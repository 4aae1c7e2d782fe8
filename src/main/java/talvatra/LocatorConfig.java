/*
 * Holds the open frames in opening order, together with the window menu managers and frame
 * listeners. Adding or removing a frame first tells every listener and then rebuilds every menu.
 * Removing the last frame disposes the display when exitWhenLastWindowClosed is set. onQuit closes
 * each window's shell and disposes the display itself only if no window frames remain afterwards.
 * Listeners and menus are iterated over copies, so one may unregister itself during a callback.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.miratra.app.gui.SwtThreads;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

/**
 * Keeps the application's open frames: it lists them for the window menus, tells frame listeners
 * about frames coming and going, and ends the application on quit or, if so set, when the last
 * frame has closed. All calls are made on the UI thread.
 */
public final class LocatorConfig {
    private static final Logger2 log = Loggers.getLogger("talvatra.frameManager");

    /**
     * The application's one frame manager.
     */
    public static final LocatorConfig DEFAULT = new LocatorConfig();

    private final List frames = new ArrayList();
    private final List<WindowMenuManager> menuManagers = new ArrayList<WindowMenuManager>();
    private final List<FrameListener> frameListeners = new ArrayList<FrameListener>();
    /**
     * Defaults to true, so closing the last frame ends the application unless a caller turns this
     * off.
     */
    private boolean exitWhenLastWindowClosed = true;

    private LocatorConfig() {
    }

    @NotNull
    public Display getDisplay() {
        return Display.getDefault();
    }

    /**
     * Runs the runnable later on the UI thread; false when the display is gone and it cannot run.
     */
    public boolean dispatch(@NotNull Runnable runnable) {
        // Nothing is posted to a disposed display, and false tells the caller that the runnable
        // will not run.
        if (getDisplay().isDisposed()) {
            return false;
        }
        SwtThreads.runAsync(runnable);
        return true;
    }

    /**
     * The open frames, oldest first.
     */
    @NotNull
    public List getItems() {
        // Returns a copy, so callers may iterate it while frames open and close, and changes to
        // the copy do not reach the manager.
        return new ArrayList(frames);
    }

    /**
     * The open frames, oldest first, as the windows that open projects look them up.
     */
    @NotNull
    public List getFrames() {
        return getItems();
    }

    /**
     * The open frames that are listed in window menus.
     */
    @NotNull
    public List getWindows() {
        List windows = new ArrayList();
        for (Object frame : frames) {
            // Only WindowFrame instances count here; other frames are kept and notified but never
            // listed in menus or closed by onQuit.
            if (frame instanceof WindowFrame) {
                windows.add(frame);
            }
        }
        return windows;
    }

    public void addFrame(@NotNull ActionSource frame) {
        SwtThreads.checkSwtThread();
        frames.add(frame);
        for (FrameListener listener : new ArrayList<FrameListener>(frameListeners)) {
            listener.frameOpened(frame);
        }
        rebuildMenus();
    }

    public void removeFrame(@NotNull ActionSource frame) {
        SwtThreads.checkSwtThread();
        // A frame that was never added, or was already removed, returns here with no notification,
        // menu rebuild or exit check.
        if (!frames.remove(frame)) {
            return;
        }
        for (FrameListener listener : new ArrayList<FrameListener>(frameListeners)) {
            listener.frameRemoved(frame);
        }
        rebuildMenus();
        if (frames.isEmpty() && exitWhenLastWindowClosed) {
            log.info("last window closed, exiting");
            SwtThreads.disposeDisplay();
        }
    }

    public void addFrameListener(@NotNull FrameListener listener) {
        frameListeners.add(listener);
    }

    /**
     * Registers a window menu, which is rebuilt whenever the frames change.
     */
    public void addMenuManager(@NotNull WindowMenuManager menuManager) {
        menuManagers.add(menuManager);
        // A new menu is built at once, so it lists the frames that were open before it registered.
        menuManager.rebuild();
    }

    /**
     * Called when a window menu is disposed; it is no longer rebuilt.
     */
    public void onWindowEvent(@NotNull WindowMenuManager menuManager) {
        menuManagers.remove(menuManager);
    }

    /**
     * Brings the window menus up to date with the open frames now.
     */
    public void flush() {
        SwtThreads.checkSwtThread();
        rebuildMenus();
    }

    public void setExitWhenLastWindowClosed(boolean exitWhenLastWindowClosed) {
        this.exitWhenLastWindowClosed = exitWhenLastWindowClosed;
    }

    /**
     * Closes every window and exits once all have closed; a window that refuses to close keeps the
     * application running.
     */
    public void onQuit() {
        SwtThreads.checkSwtThread();
        // getWindows returns a new list, so frames removed while a shell closes cannot break this
        // loop.
        for (Iterator iterator = getWindows().iterator(); iterator.hasNext();) {
            WindowFrame window = (WindowFrame) iterator.next();
            if (!window.getShell().isDisposed()) {
                window.getShell().close();
            }
        }
        // The window list is taken again after the close calls, so the display is disposed only if
        // no WindowFrame is left by then.
        if (getWindows().isEmpty()) {
            SwtThreads.disposeDisplay();
        }
    }

    private void rebuildMenus() {
        for (WindowMenuManager menuManager : new ArrayList<WindowMenuManager>(menuManagers)) {
            menuManager.rebuild();
        }
    }
}
