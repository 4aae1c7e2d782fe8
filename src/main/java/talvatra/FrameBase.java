/*
 * Maps the hooks of WindowFrame onto the subclass's abstract steps. createComposite builds the top
 * control, showShell creates the commands and then the menus, createControl supplies the tool bar,
 * and onClosing goes through confirmClose. Size state is shared per frame kind through a static
 * map keyed by the preference postfix and filled lazily in setup. Disposal removes the frame from
 * its locator config. A quick close also tells the config to quit.
 */
package talvatra;

import java.util.HashMap;
import java.util.Map;

import com.miratra.app.gui.ShellSizeState;
import com.miratra.app.gui.SizeStore;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * A main window that may own child windows: its content, its tool bar, its commands and its menus
 * come from the subclass, and it closes its child windows with itself and with its project.
 * <p>
 * The shell is built in this order: the top control (by default the content), then the commands,
 * then the menus, then the tool bar above the content. Closing the shell goes through
 * {@link #confirmClose(boolean)}, so a subclass can ask before the window goes away.
 */
public abstract class FrameBase extends WindowFrame implements ViewFrame {
    private static final Logger2 log = Loggers.getLogger("talvatra.frameManager.frameBase");

    /**
     * The size state of each kind of frame, so frames of one kind open at the size of the last one
     * and clear of each other.
     */
    private static final Map<String, SizeStore> sizeStores = new HashMap<String, SizeStore>();

    /**
     * Names the kind of frame, e.g. in log output and for its size state.
     */
    @NotNull
    private final String preferencePostfix;

    /**
     * The frame kind is only stored here. Its size state is looked up later in setup, which must
     * run once the subclass has set its own fields.
     */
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
     * Creates the frame's commands once the content exists and before the menus are built.
     */
    protected abstract void initCommands(Shell shell);

    /**
     * Fills the menu bar of the shell.
     */
    protected abstract void buildMenus(@NotNull Shell shell);

    /**
     * Closes the windows owned by this frame.
     */
    public abstract void closeChildFrames();

    /**
     * Whether the frame is running an operation now.
     */
    @NotNull
    protected abstract LifecycleState getLifecycleState();

    /**
     * The host of the application's windows this frame was opened in.
     */
    public abstract DisplayHost getLocator();

    /**
     * Marks the frame as the one the user works in.
     */
    public abstract void markActive();

    /**
     * Whether the frame is the one the user works in, i.e. it shows an open project.
     */
    public abstract boolean isActive();

    /**
     * Whether the frame's view is filtered now.
     */
    public abstract boolean hasFilter();

    /**
     * A Subversion client configuration for the frame's current content.
     */
    public abstract SvnClientConfig getCacheStore();

    /**
     * Finishes construction once the subclass has set its fields: the frame takes the size state of
     * its kind, so it opens at the size of the last such frame and clear of the other ones.
     */
    protected void setup() {
        // The first frame of a kind creates the store for that kind. For example, two frames with
        // the postfix "log" both use the one store that the first of them put into the map.
        SizeStore sizeStore = sizeStores.get(preferencePostfix);
        if (sizeStore == null) {
            sizeStore = new ShellSizeState();
            sizeStores.put(preferencePostfix, sizeStore);
        }
        // The store and the shell's present bounds both go to restoreBounds, so the shell must
        // already exist when setup runs.
        restoreBounds(sizeStore, getShell().getBounds());
    }

    /**
     * Creates the control that fills the frame below its tool bar; by default the content.
     */
    @NotNull
    protected Control createTopControl(@NotNull Composite parent) {
        return createContents(parent);
    }

    /**
     * Asks, if needed, before the frame is closed; with quick set, the application is being quit.
     * By default the frame is closed without asking.
     */
    protected void confirmClose(boolean quick) {
        // A busy frame is still closed; its busy state only adds a warning to the log.
        if (getLifecycleState() == LifecycleState.BUSY) {
            log.warn("Closing busy frame " + Debug.toDebugString(this));
        }
        // The frame is disposed first, and onQuit is called after that only when quick is set.
        dispose();
        if (quick) {
            getLocatorConfig().onQuit();
        }
    }

    /**
     * Closes what belongs to the frame's project: its child windows.
     */
    public void closeProject() {
        // Only the child windows close; the frame itself stays open.
        closeChildFrames();
    }

    /**
     * Shows the frame, or brings it to the front when it is showing already, before a project is
     * opened in it.
     */
    public void prepareOpen() {
        if (isVisible()) {
            restore();
        } else {
            show();
        }
    }

    /**
     * Shows the frame, no longer minimized and in front, so the exit confirmation is seen on it.
     */
    @Override
    public void prepareExit() {
        restore();
    }

    @Override
    protected void onClosing() {
        // A close started by the window system counts as a normal close, never as a quit.
        confirmClose(false);
    }

    /**
     * A disposed frame leaves its frame manager, also when a subclass handles onClose itself.
     */
    @Override
    protected void onDisposed() {
        // The base disposal runs first, and then the frame leaves the frame manager of its locator
        // config.
        super.onDisposed();
        getLocatorConfig().removeFrame(this);
    }

    @Override
    @NotNull
    protected Control createComposite(@NotNull Composite parent) {
        // The content hook of WindowFrame is routed to createTopControl, so overriding that method
        // replaces what fills the frame.
        return createTopControl(parent);
    }

    @Override
    protected void showShell(@NotNull Shell shell) {
        // Commands are created before buildMenus runs, as initCommands' contract requires.
        initCommands(shell);
        buildMenus(shell);
    }

    @Override
    protected Control createControl(@NotNull Shell parent) {
        // A null result means the frame has no tool bar.
        return createMenuBar(parent);
    }

    @Override
    protected void layoutShell(@NotNull Shell shell) {
        // With both flags true, cached sizes are flushed and every descendant control is laid out
        // again.
        shell.layout(true, true);
    }

    @Override
    public String toString() {
        // The kind prefix tells frames apart in log output, for example "log: ...".
        return preferencePostfix + ": " + super.toString();
    }
}
