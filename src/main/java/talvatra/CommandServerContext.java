/*
 * Adapts the application's context into the many interfaces that the command server and its
 * commands read. Most getters forward to the AppContext or the server settings, and the locator,
 * selection-source and repository-manager getters return this object itself. Construction creates
 * an ssh connection manager backed by a private cached thread pool, plus the commit sessions and
 * an ApplicationContext that receives this object as its last argument. Window work moves to the
 * SWT thread: opening frames is asynchronous, while the browser, transactions, exit and drive
 * lookup block the caller until they finish.
 */
package talvatra;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.miratra.app.gui.SwtThreads;
import com.miratra.talvatra.repository.ssh.SshConnectionManager;
import com.miratra.talvatra.repository.ssh.SshConnectionManagerImpl;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The application as the command server sees it: every part is read from the application context,
 * the server settings, the application's service holder and the opener of project windows.
 * Windows are opened on the SWT thread through the frame manager of the application context.
 */
public final class CommandServerContext implements ServerContext, LocatorSource, SelectionSource, RepositoryManager {
    @NotNull
    private final AppContext context;
    @NotNull
    private final ServerSettings serverSettings;
    @NotNull
    private final FileConsumer opener;
    @NotNull
    private final SshConnectionManager sshConnections;
    @NotNull
    private final ApplicationContext applicationContext;
    @NotNull
    private final SessionFactoryRegistry commitSessions;
    /**
     * Counts the nested runs of the command sessions.
     */
    @NotNull
    private final ScopeList busyCounter = new ScopeList();
    /**
     * Runs each connection and the tasks it starts on a thread of its own: a connection waits for
     * the keep-alive writer that it hands to the same runner, so one queue thread would block it.
     */
    @NotNull
    private final ExecutorService taskRunner = Executors.newCachedThreadPool(task -> {
        // Every pooled thread gets the same name, so only the name's prefix identifies these
        // threads in a dump.
        final Thread thread = new Thread(task, "Command-Task");
        // Daemon threads do not keep the JVM alive once the application's other threads end.
        thread.setDaemon(true);
        return thread;
    });

    /**
     * Builds the context and the application context it hands to the commands. The opener opens
     * the project windows of the command server's requests.
     */
    @NotNull
    public static CommandServerContext create(@NotNull AppContext context, @NotNull ServerSettings serverSettings, @NotNull FileConsumer opener) {
        return new CommandServerContext(context, serverSettings, opener);
    }

    private CommandServerContext(@NotNull AppContext context, @NotNull ServerSettings serverSettings, @NotNull FileConsumer opener) {
        this.context = context;
        this.serverSettings = serverSettings;
        this.opener = opener;
        // getTaskRunner reads taskRunner, which field initialization has already set before the
        // constructor body runs, so the ssh manager receives a working pool.
        this.sshConnections = new SshConnectionManagerImpl(getTaskRunner(), context.getNotificationService());
        this.commitSessions = context.createCommitSessions();
        // commitSessions must be assigned before this line, because the services are built from it
        // and from the default project settings.
        final ApplicationServices services = new ApplicationServices(context, serverSettings.getDefaultProjectSettings(), commitSessions);
        // The shell is passed as a supplier, so it is read when needed rather than fixed here. The
        // object passed as this is not fully built yet: applicationContext is still null, so a
        // call from that constructor back into getApplicationContext, getOperationDialog or
        // getRepositoryAccess would see null.
        this.applicationContext = new ApplicationContext(
            TrayFactory.createNoop(),
            serverSettings,
            opener,
            () -> context.getShell(),
            context.getPreferences(),
            context.getApplicationSettings().getUiSettings(),
            context.getPathMatcher(),
            context.getLogCache(),
            context.getRepositories(),
            context.getServices(),
            context.getAcceleratorSettings(),
            context.getSettingsStore(),
            context.getCacheHolder(),
            context.getProjectList(),
            context.getToolManager(),
            new SelectionModel(),
            context.getFileWatcher(),
            new TaskQueueKey(context.getCallbacks()),
            new TrackedRepositories(context.getRepositories()),
            context.getStatusModel(),
            context.getCallbacks(),
            context.getFormatSource(),
            sshConnections,
            context.getSshTunnels(),
            services,
            this);
    }

    // ---- what the commands read ------------------------------------------------------------------

    @Override
    public ProjectList getProjectList() {
        return context.getProjectList();
    }

    @Override
    public ServerSettings getServerSettings() {
        return serverSettings;
    }

    @Override
    public SettingsStore getSettings() {
        return context.getSettingsStore();
    }

    @Override
    public MessageEditorFactory getMessageEditorFactory() {
        return context.getTransactionTracker();
    }

    @Override
    public ApplicationContext getApplicationContext() {
        return applicationContext;
    }

    @Override
    @NotNull
    public ApplicationPreferences getPreferences() {
        return context.getPreferences();
    }

    @Override
    public Callbacks getTaskRunner() {
        // Each call returns a new adapter, but every adapter feeds the one cached pool, so tasks
        // from different callers share its threads.
        return new Callbacks() {
            @Override
            public void execute(@NotNull Runnable task) {
                taskRunner.execute(task);
            }
        };
    }

    @Override
    public Callbacks getCallbacks() {
        return context.getCallbacks();
    }

    @Override
    public Expirable getExpirable() {
        return context.getExpirable();
    }

    @Override
    public LocatorSource getServiceLocator() {
        // getServiceLocator, getServices and getLocatorHolder all return this same object.
        return this;
    }

    @Override
    public LocatorSource getServices() {
        return this;
    }

    @Override
    public LocatorSource getLocatorHolder() {
        return this;
    }

    @Override
    @NotNull
    public LocatorConfig getLocator() {
        // The locator configuration is the application shell itself.
        return context.getShell();
    }

    @Override
    public Expirable getFeatures() {
        // This returns the same object as getExpirable.
        return getExpirable();
    }

    /**
     * The helper process's ssh commands run through the application's ssh connections.
     */
    @Override
    public SshCommandBridge getSshBridge() {
        // The bridge hands each call straight to connect on the manager built in the constructor.
        return sshConnections::connect;
    }

    @Override
    public SessionHost createHost(AppSettings2 settings) {
        // A new session context is built on every call and is not kept here.
        return new SessionFrameContext(context, settings);
    }

    @Override
    public PathMatcher getPathMatcher() {
        return context.getPathMatcher();
    }

    @Override
    public ScopeList getBusyCounter() {
        // All callers share this one counter, so nested runs from different commands add to the
        // same count.
        return busyCounter;
    }

    @Override
    public OperationDialog getOperationDialog() {
        // This depends on applicationContext, so it returns null if called before construction
        // completes.
        return applicationContext.getTreeController();
    }

    @Override
    public CheckoutSettingsHolder getRepositoryAccess() {
        return applicationContext.asServices();
    }

    @Override
    public FormatSource getCache() {
        // getCache and getProject both return the format source.
        return context.getFormatSource();
    }

    @Override
    public RepositoryLogCache getRepositoryOptions() {
        // getRepositoryOptions and getRepositoryManager both return the log cache.
        return context.getLogCache();
    }

    @Override
    public UiSettings getUiSettings() {
        // getUiSettings and getWorkingCopyManager both return the same UI settings.
        return context.getApplicationSettings().getUiSettings();
    }

    @Override
    public ValueFormatter getStateProvider() {
        // getStateProvider and getClientOptions both return the status model.
        return context.getStatusModel();
    }

    @Override
    public ServiceRegistry getCommitOptions() {
        return context.getServices();
    }

    @Override
    public AcceleratorSettings getSessionOptions() {
        return context.getAcceleratorSettings();
    }

    @Override
    public CacheHolder getEventBus() {
        return context.getCacheHolder();
    }

    @Override
    public SessionFactoryRegistry getStatusSource() {
        // This is the commit-session registry created in the constructor, the same one the
        // ApplicationServices were built with.
        return commitSessions;
    }

    @Override
    public AppPaths getMenus() {
        return context.getSupportService();
    }

    @Override
    public SvnFieldContext createFieldContext(DialogDisplayer current) {
        return context.createSvnContext(applicationContext, current);
    }

    // ---- the output window ---------------------------------------------------------------------

    @Override
    @NotNull
    public AppSettings2 getAppSettings() {
        // These are the default project settings, the same ones the ApplicationServices were built
        // with at construction.
        return serverSettings.getDefaultProjectSettings();
    }

    @Override
    @NotNull
    public AuthnCallbackSource createClient(@Nullable SyncFlag cancelled, @Nullable DialogDisplayer displayer) {
        // A new session is created on each call, and both arguments may be null.
        return context.createSession(cancelled, displayer);
    }

    @Override
    @NotNull
    public OfflineMode getClientOptions() {
        return context.getStatusModel();
    }

    @Override
    @NotNull
    public TransactionStore getTransactionStore() {
        // The transaction store handed out is the application's file watcher.
        return context.getFileWatcher();
    }

    @Override
    @NotNull
    public SelectionSource getSelectionSource() {
        return this;
    }

    @Override
    @NotNull
    public FormatSource getProject() {
        return context.getFormatSource();
    }

    @Override
    public RepositoryManager getOpenWorkingCopies() {
        return this;
    }

    @Override
    @NotNull
    public RepositoryLogCache getRepositoryManager() {
        return context.getLogCache();
    }

    @Override
    @NotNull
    public Locator getRepositoryInfo() {
        return context.getLocator();
    }

    @Override
    @NotNull
    public ServerSettings getOutputSettings() {
        // This returns the same settings as getServerSettings.
        return serverSettings;
    }

    @Override
    @NotNull
    public UiSettings getWorkingCopyManager() {
        return context.getApplicationSettings().getUiSettings();
    }

    @Override
    @NotNull
    public BranchComparatorHolder getLayoutManager() {
        return context.getClientFactory();
    }

    // ---- the open working copies ---------------------------------------------------------------

    /**
     * The working copy roots of the open project windows; null while no window shows a project.
     */
    @Override
    @Nullable
    public DriveApplicabilityList getDriveApplicabilities() {
        final List items = new ArrayList();
        // The frames are read on the SWT thread while the caller waits, so items is complete
        // before the emptiness check below.
        SwtThreads.runSync(() -> {
            for (Object frame : context.getShell().getFrames()) {
                // Windows that are not project windows, or that have no project state or drive
                // list, contribute nothing.
                final ProjectState state = frame instanceof ProjectFrame ? ((ProjectFrame)frame).getProjectState() : null;
                final DriveApplicabilityList drives = state != null ? state.getDriveList() : null;
                if (drives != null) {
                    items.addAll(drives.getItems());
                }
            }
        });
        // No drives gives null, never an empty list. For example, two windows with two roots each
        // give one list of four.
        return items.isEmpty() ? null : DriveApplicabilityList.of(items);
    }

    // ---- the window actions of the output window -----------------------------------------------

    /**
     * The output window chooses no items of its own.
     */
    @Override
    @NotNull
    public Set getItemSet() {
        // The empty set is immutable, so callers cannot add to it.
        return Collections.emptySet();
    }

    @Override
    @NotNull
    public Action2 windowNewAction() {
        // Each call builds a new action, and performing it opens a window with no directory.
        return new Action2() {
            @Override
            protected void perform() {
                openFrame(null);
            }
        };
    }

    @Override
    @NotNull
    public Action2 windowRepositoryBrowserAction() {
        return new Action2() {
            @Override
            protected void perform() {
                openRepositoryBrowser();
            }
        };
    }

    @Override
    @Nullable
    public Action2 windowTransactionAction() {
        // This class never returns null here, despite the annotation.
        return new Action2() {
            @Override
            protected void perform() {
                openTransactions();
            }
        };
    }

    // ---- windows -------------------------------------------------------------------------------

    @Override
    public void openFrame(@Nullable File directory) {
        // The call returns before the window is opened, and a null directory is handed to the
        // opener unchanged.
        SwtThreads.runAsync(() -> opener.handle(directory));
    }

    /**
     * Opens the project window of the item's directory, selects the item there and runs the action
     * in the window that shows the item.
     */
    @Override
    public void openFrame(File item, ActionId action) {
        // The whole sequence runs in one SWT task, so the window lookup happens after the opener
        // has handled the directory.
        SwtThreads.runAsync(() -> {
            // For a file, its parent directory is opened; a directory is opened itself.
            opener.handle(item.isDirectory() ? item : item.getParentFile());
            // If no open window's project holds the item, nothing further happens and the action
            // does not run.
            final ProjectFrame frame = findFrame(item);
            if (frame != null && frame.getProjectState() != null) {
                // findFrame already required this project to have a root for the item, so the root
                // is found again here.
                final File root = frame.getProject().getRoots().findRoot(item);
                // The file table shows unchanged files while the item is selected and the action
                // takes it, whatever the window's filter hides.
                final FileFilterSettings filter = frame.getProject().getFileFilter();
                // The previous setting is saved so that it can be restored after the action.
                final boolean unchanged = filter.isViewUnchangedFiles();
                filter.setViewUnchangedFiles(true);
                final RepositoryModel model = frame.getRepositoryModel();
                // The model is loaded again so the unchanged files appear before the selection is
                // tried.
                model.load();
                // An item that could not be selected gets only the message, no action on the old selection.
                if (new AbstractSelectionAction(frame.getProjectState(), frame) {
                    @Override
                    protected LocalRoot resolveItem(Object file) {
                        // Each file is turned into a path relative to the window's root, paired
                        // with a repository root that has no further detail.
                        return new LocalRoot(RepositoryPaths.relativize(root, (File)file), new RepoRoot(root, null));
                    }
                }.selectItems(Collections.singletonList(item))) {
                    // The window's actions take the items of the control that had the focus last.
                    (item.isDirectory() ? model.getPrimaryControl() : model.getControl()).setFocus();
                    // The action runs only after the selection succeeded and the focus moved, so
                    // it acts on the selected item.
                    frame.runAction(action);
                }
                // The saved filter setting is restored whether or not the selection succeeded.
                filter.setViewUnchangedFiles(unchanged);
                // The model is refreshed so that the restored filter takes effect.
                model.refresh();
            }
        });
    }

    @Override
    public void openRepositoryBrowser() {
        // The caller waits until the services have started on the SWT thread.
        SwtThreads.runSync(applicationContext::startServices);
    }

    /**
     * Shows the transactions view of a project window, the first open one or a new one.
     */
    @Override
    public void openTransactions() {
        SwtThreads.runSync(() -> {
            final ProjectFrame frame = findFrame(null);
            // With no open project window, the main frame is used instead. For example, with only
            // the output window open, the main frame gets activated.
            final ProjectFrame target = frame != null ? frame : context.getMainFrame();
            // The window is activated before the action runs, so the view opens in the window in
            // front.
            target.activate();
            target.runAction(ActionIds.windowsTransactionsActivate);
        });
    }

    @Override
    public void exitApplication() {
        // The caller blocks while the shell's quit handling runs on the SWT thread.
        SwtThreads.runSync(() -> context.getShell().onQuit());
    }

    /**
     * The first open project window whose project holds the item, or the first open project
     * window at all when the item is null.
     */
    @Nullable
    private ProjectFrame findFrame(@Nullable File item) {
        // The order of getFrames decides which window counts as first.
        for (Object window : context.getShell().getFrames()) {
            // Non-project windows and disposed windows are never returned.
            if (!(window instanceof ProjectFrame) || ((ProjectFrame)window).isDisposed()) {
                continue;
            }
            final ProjectFrame frame = (ProjectFrame)window;
            if (item == null) {
                return frame;
            }
            final Project project = frame.getProject();
            // A window without a project is skipped even when it is a live project window.
            if (project != null && project.getRoots().findRoot(item) != null) {
                return frame;
            }
        }
        return null;
    }

    // ---- parts of the application context ------------------------------------------------------

    /**
     * The key of the application's task queue, which the command contexts carry.
     */
    private static final class TaskQueueKey implements RegistryKey {
        /**
         * The queue is used only by toString. This class does not override equals or hashCode, so
         * two keys for the same queue are different keys.
         */
        @NotNull
        private final Callbacks queue;

        TaskQueueKey(@NotNull Callbacks queue) {
            this.queue = queue;
        }

        @Override
        public String toString() {
            return "TaskQueueKey[" + queue + "]";
        }
    }

    /**
     * Tracks the repositories the user works with: those of the repository settings.
     */
    private static final class TrackedRepositories implements RepositoryTracker, TrackerModel {
        @NotNull
        private final Repositories repositories;

        TrackedRepositories(@NotNull Repositories repositories) {
            this.repositories = repositories;
        }

        @Override
        @NotNull
        public TrackerModel getModel() {
            // The model is this same object.
            return this;
        }

        @Override
        public String toString() {
            // The recent URLs are read anew each time the text is built.
            return "TrackedRepositories[" + repositories.getRecentUrls() + "]";
        }
    }
}
