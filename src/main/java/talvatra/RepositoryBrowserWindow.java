/*
 * Builds and runs the repository browser window. The constructor wires a controller, a progress
 * model that wraps the progress view, and an operation manager that dispatches on this shell.
 * createPanel then lays out the directory and file panels, the notification area and the progress
 * view. The window framework calls onCreated, createButtons, onOpened and onShell, which build the
 * actions panel and hook it to the picker. As the operation scope, begin and end switch the busy
 * cursor, the wait text and the read-only model, and disposeResources tears things down in a fixed
 * order.
 */
package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.app.gui.FocusManager;
import com.miratra.app.gui.MultiComponentPanel;
import com.miratra.app.gui.SplitPanel;
import com.miratra.app.gui.SwtThreads;
import com.miratra.app.gui.WidgetFactory;

/**
 * Repository browser window with a directories/files split, a notification area and a progress
 * view.
 */
public class RepositoryBrowserWindow extends RepositoryWindow implements OperationScope, RevisionSelectionListener, RevisionListener {
    /**
     * Handle on the notification service under the repository-browser key; the notification area
     * uses it, and it is disposed last.
     */
    private final NotificationHandle settings;
    /**
     * Set together with the field declarations, before the constructor body runs, so it is ready
     * when the constructor hands it to the controller and the dispatcher.
     */
    private final DialogDisplayer context = SwtThreads.getIdleTasks().getDisplayerFor(this);
    /**
     * Created with the fields so the constructor can give the same instance to both the progress
     * model and the controller.
     */
    final RepositoryBrowserProgressView treeView = new RepositoryBrowserProgressView();
    /**
     * Runs repository operations; this window is registered on it as a scope in the constructor.
     */
    final RunnableManager operations;
    private final SettingsProvider access;
    private final RepositoryBrowserContext browserContext;
    private final RepositoryController controller;
    /**
     * The single object returned by both progressListener and cancelState.
     */
    private final AbstractProgressMonitor treeModel;
    /**
     * Assigned in createPanel and null before it.
     */
    private SplitPanel splitPanel;
    ToolBar toolBar;
    /**
     * Assigned in onCreated and null before it.
     */
    private RepositoryBrowserActions mainPanel;

    public static void open(RepositoryTarget target, @Nullable Long revision, RepositoryBrowserContext browserContext) {
        RepositoryBrowserWindow dialog = new RepositoryBrowserWindow(browserContext);
        // The window is created before navigating, so the controller's views exist when
        // showLocation runs.
        dialog.createWindow();
        dialog.showLocation(target, revision);
    }

    public static void openWindow(RepositoryBrowserContext browserContext, boolean activate) {
        // Must be called on the SWT thread; the first reload is deferred until the window has been
        // shown.
        SwtThreads.checkSwtThread();
        new AsyncRepositoryBrowserDialog(browserContext).showWindow(activate);
    }

    private RepositoryBrowserWindow(@NotNull RepositoryBrowserContext browserContext) {
        super(browserContext.getRepositoryRoot().getName(), "repositoryBrowser");
        this.browserContext = browserContext;
        this.settings = browserContext.getNotificationService().createHandle("repository-browser");
        // Progress and cancel requests from operations are answered by this model, which wraps
        // treeView.
        this.treeModel = new ReloadAwareTreeModel(this, treeView);
        // Field context built for this window and its displayer; its config becomes access, which
        // reload later passes to the browser panel.
        SvnFieldContext action = browserContext.createContext(this, context);
        // The controller reports events through a BrowserEventListener on this window, shows
        // progress in treeView and shows dialogs through context.
        this.controller = RepositoryController.createWithHost(new BrowserEventListener(this), action, treeView, context);
        // Revision selections reach onRevisionSelected through this listener.
        this.controller.setListener(this);
        this.access = action.getConfig();
        // Operations are dispatched through this shell's context.
        this.operations = RunnableManager.create(new ShellEdtDispatcher(this, this.context));
        // Registers this window, whose begin, end, progressListener and cancelState form the
        // OperationScope, with the manager.
        this.operations.addScope(this);
        // Two nulls give a title with no location or revision; onRevisionSelected replaces it once
        // something is selected.
        setTitle(WindowActions.getWindowTitle(null, null));
        initializeWindow();
    }

    @NotNull
    protected Composite createPanel(@NotNull Composite parent) {
        Composite content = WidgetFactory.createCompositeWithOutline(parent);
        RepositoryPicker picker = controller.getPicker();
        // The tree is initialized before the panels built below attach to the picker.
        picker.initTree();
        FocusManager focusManager = new FocusManager();
        // splitPanel is created here. onCreated, onShell and disposeResources use it, so this must
        // run first.
        splitPanel = new DirectoryFilesSplitPanel(this, content, browserContext.getUiSettings().getRepositoryBrowserLayoutAdapter());
        splitPanel.addPanel(this.createDirectoriesPanel(picker, focusManager));
        splitPanel.addPanel(createFilesPanel(picker, focusManager));
        picker.attachStatus(focusManager);
        // Refreshed only after both panels and the status are attached to the picker.
        controller.refresh();
        // Reads the same notification service and uses the settings handle created in the
        // constructor.
        NotificationManager notifications = new NotificationManager(browserContext.getNotificationService(), settings);
        // The progress control is placed in the same content composite as the split panel.
        Control treeControl = treeView.createView(notifications, content);
        FormBuilder layoutBuilder = FormBuilder.of(content);
        layoutBuilder.nextLine();
        // The extra fill is only added on Mac.
        if (SystemInfo.isMac()) {
            layoutBuilder.fill();
        }

        // The builder takes the split panel first, then the notification control, then the
        // progress view, so the progress view sits below the notifications.
        layoutBuilder.add(splitPanel.getComposite(), layoutBuilder.rowIndex(), 0);
        layoutBuilder.add((Control) notifications.getControlFactory().transform(content), layoutBuilder.columnIndex(), 0, false, false, true, true);
        layoutBuilder.add(treeControl, layoutBuilder.nextCell(), 0);
        return content;
    }

    @Override
    protected void onCreated(Shell shell) {
        // mainPanel is created here. createButtons, onOpened, onShell, begin, end and
        // disposeResources dereference it, so they must run after onCreated.
        mainPanel = new RepositoryBrowserActions(this, controller, browserContext.getWorker(), browserContext, operations, splitPanel);
        // Wraps whatever the toolBar field holds at this point in a stretching toolbar item.
        mainPanel.addRecursiveViewItem(new StretchingToolBar(toolBar, false, false));
    }

    @Override
    protected void onOpened(@NotNull Shell shell) {
        // Actions are registered only once the shell is open.
        mainPanel.registerActions(this);
    }

    @Override
    protected Control createButtons(@NotNull Shell shell) {
        return mainPanel.createToolBar(shell);
    }

    @Override
    public CommandRequest progressListener() {
        return treeModel;
    }

    @Override
    public ProgressListener2 cancelState() {
        return treeModel;
    }

    @Override
    public void begin() {
        setBusyCursor(true);
        // begin and end are paired: busy cursor, "Please wait" text and browser model state are
        // set here and reversed in end.
        treeModel.setText(DialogMessages.withSpacedEllipsis("Please wait"));
        mainPanel.getBrowserModel().setReadOnly(true);
    }

    @Override
    public void end() {
        // Operations may end after the window has been disposed; nothing may touch the shell then.
        if (isDisposed()) {
            return;
        }

        setBusyCursor(false);
        treeModel.onCompleted();
        mainPanel.getBrowserModel().setReadOnly(false);
    }

    @Override
    public RepoUrl getSelectedItem(RepoUrl url) {
        return controller.getUrl();
    }

    @Override
    @NotNull
    public PathMatcher getProgressMonitor() {
        PathMatcher format = this.browserContext.getPathMatcher();
        return format;
    }

    @Override
    public void onRevisionSelected(@Nullable RepoUrl url, @Nullable Long revision) {
        // A null url gives a title without a location. The update is skipped once the shell is
        // disposed.
        SwtThreads.runSyncUnlessDisposed(() -> setTitle(WindowActions.getWindowTitle(url != null ? url.toDisplayString() : null, revision)), this.getShell());
    }

    @Override
    protected void onShell(@NotNull Shell shell) {
        // After the base shell setup, restores the split layout and the action state. It then
        // gives the picker the context menu, the file table menu and the open-file action, which
        // needs both splitPanel and mainPanel.
        super.onShell(shell);
        splitPanel.restoreLayout();
        mainPanel.restoreState();
        controller.getPicker().addListener(mainPanel.createContextMenu());
        controller.getPicker().setTablePopupMenuHandler(mainPanel.createFileMenu());
        Action2 openFileAction = mainPanel.getOpenFileAction();
        controller.getPicker().addControl(openFileAction);
    }

    @Override
    @NotNull
    protected WindowMode getWindowMode() {
        // The window blocks while any operation is still running.
        WindowMode mode = operations.isBusy() ? WindowMode.BLOCKING : WindowMode.NON_BLOCKING;
        return mode;
    }

    @Override
    protected void confirmClose(boolean exiting) {
        if (this.operations.isBusy()) {
            super.confirmClose(exiting);
        } else {
            // Only affirming this dialog reaches the base confirmClose, with the same exiting
            // flag.
            TimedConfirmDialog dialog = new TimedConfirmDialog(CloseLabels.getTitle(exiting), "There are running SVN operations. Should the window be closed?", "When closing now, you may not see the result of the running SVN operation.", CloseLabels.getButton(exiting), false, null, this.context);
            dialog.setAction(new OkCancelHandler() {
                @Override
                protected void onAffirm() {
                    // The qualified super call reaches the base class's confirmClose from inside
                    // the anonymous handler, bypassing this override.
                    RepositoryBrowserWindow.super.confirmClose(exiting);
                }
            });
        }
    }

    @Override
    protected void disposeResources() {
        // The split layout is saved before disposal. Operations are shut down only after mainPanel
        // is disposed, and the settings handle is released last.
        splitPanel.saveLayout();
        // The progress model is finished before the base class disposes the window.
        treeModel.finish();
        super.disposeResources();
        mainPanel.dispose();
        operations.shutdown();
        settings.dispose();
    }

    public AbstractProgressMonitor getTreeModel() {
        return treeModel;
    }

    public void showLocation(RepositoryTarget location, @Nullable Long revision) {
        // The location is built from the target's own URL and peg revision; the separate revision
        // argument goes to open on its own.
        controller.open(LocationTarget.createForUrl(location.getTarget(), location.getRevision()), revision);
    }

    public void reload() {
        // Must be called on the SWT thread. Once the panel's filter is affirmed, its selection
        // updates the window title.
        SwtThreads.checkSwtThread();
        // Each call creates a new panel from the config and this window's displayer.
        RepositoryBrowserPanel task = new RepositoryBrowserPanel(access, this.context);
        task.show(new OpenSelectedAction(this, task));
    }

    private MultiComponentPanel createDirectoriesPanel(RepositoryPicker picker, FocusManager focusManager) {
        return new BrowserDirectoriesPanel(this, "directories", "Directories", focusManager, picker);
    }

    private MultiComponentPanel createFilesPanel(RepositoryPicker picker, FocusManager focusManager) {
        return new BrowserFilesPanel(this, "files", "Files", focusManager, picker);
    }

    private void setBusyCursor(boolean busy) {
        // Passing null restores the shell's default cursor.
        this.getShell().setCursor(busy ? SwtThreads.getSystemCursor(1) : null);
    }

    @Override
    @NotNull
    protected Control createContent(@NotNull Composite parent) {
        Composite content = createPanel(parent);
        return content;
    }

    /**
     * The dialog argument is ignored; this constructor only lets the subclass reach the private
     * one.
     */
    RepositoryBrowserWindow(RepositoryBrowserContext browserContext, AsyncRepositoryBrowserDialog dialog) {
        this(browserContext);
    }
}
