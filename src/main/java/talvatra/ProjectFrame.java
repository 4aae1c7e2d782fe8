/*
 * Main project window: it owns one open project at a time together with the collaborators that
 * display, refresh and operate on it. The constructor builds the non-visual parts in dependency
 * order. The control-building overrides then create the tool bar, the panels, the file table, the
 * selection model and the presenter, and initCommands and initShell wire actions and menus onto
 * them. setRoot swaps in a new project by disposing the old ProjectState, creating a new one and
 * submitting a FrameTask. closeProject reverses this, and begin and end bracket each running
 * operation. Many interface methods return this frame, or the same collaborator under different
 * names.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.miratra.app.gui.FocusManager;
import com.miratra.app.gui.MultiComponentPanel;
import com.miratra.app.gui.SwtThreads;
import com.miratra.app.gui.SwtUtils;
import com.miratra.app.gui.EventHandler;
import com.miratra.app.gui.WidgetFactory;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.jetbrains.annotations.NotNull;

public final class ProjectFrame
  extends ParentFrame
  implements
    EntryListProvider,
    ProjectWorkspace,
    OperationScope,
    ProjectSettingsSupplier,
    ActionContext,
    WindowHost
{
  /**
   * Lifecycle events such as setting, ignoring and closing a project are logged at warn level.
   */
  private static final Logger2 log = Loggers.getLogger("talvatra.mainframe");

  private final ChooserContext chooserContext;
  /**
   * One dialog displayer serves the whole window: dialogs, client sessions, the SVN context and
   * the purchase action all use it.
   */
  private final DialogDisplayer displayer = SwtThreads.getIdleTasks().getDisplayerFor(this);

  final KeyBindingManager keyBindings;
  private final ProjectActions projectActions;
  final AppContext appContext;
  private final ProjectSession projectSession;
  private final StatusBar statusBar;
  private final AbstractProgressMonitor progressMonitor;
  private final RunnableManager runnableManager;
  final DropTargetModel dropTargetModel;
  private final OutputPanel outputPanel;
  final ProjectTransactions projectTransactions;
  private final FocusManager focusManager = new FocusManager();
  final WorkingCopyRefreshManager refreshManager;
  final ProgressTracker progressTracker;
  private final ActionBarManager actionBarManager;
  private final EventHandler uiListener;
  final ChangeNotifier2 changeNotifier;
  private final ChangesPreviewPanel changesPanel;
  private final RefreshManager3 refreshManager3;
  /**
   * Created eagerly because FilesPane.createHeader reads it while the controls are built.
   */
  final SelectionState3 selectionState = SelectionState3.create();
  private final NotificationHandle notificationHandle;
  private final WorkingCopyCache workingCopyCache;
  private final ToolMenuManager toolMenuManager;
  /**
   * Assigned in createContents from the status bar; before that it is null, and createContext
   * passes null into new sessions.
   */
  TransferStatusPanel transferPanel;

  /**
   * These non-final fields are filled while the window's controls are built: menuBar in
   * createMenuBar, filesToolBar by FilesPane, fileTableController, selectionViewModel and
   * changesPresenter in createContents, and commandBinder in initCommands. Code using them must
   * not run earlier.
   */
  private ChangesPanel changesView;
  private ToolBar menuBar;
  ToolBar projectToolBar;
  ToolBar filesToolBar;
  FileTableController fileTableController;
  SelectionViewModel selectionViewModel;
  private ChangesPresenter changesPresenter;
  CommandBinder commandBinder;
  /**
   * The open project, or null when none is open. setRoot sets it and projectState together, and
   * closeProject clears both.
   */
  private Project project;
  /**
   * Set by markActive and setRoot; cleared only at the end of closeProject.
   */
  private boolean active;
  /**
   * Raw per-project state. getProjectState hides it until repository information is known or once
   * the frame is disposed.
   */
  ProjectState projectState;

  /**
   * Constructs the frame, then runs initialize. On Linux it queues a ToolBarRedrawer with
   * asyncExec, so every tool bar is redrawn after the current event processing. Because menuBar is
   * dereferenced here, initialize must already have created it through createMenuBar.
   */
  public static ProjectFrame create(AppContext appContext)
  {
    ProjectFrame projectFrame = new ProjectFrame(appContext);
    projectFrame.initialize();
    if (SystemInfo.isLinux()) {
      projectFrame.menuBar.getDisplay().asyncExec(new ToolBarRedrawer(projectFrame));
    }

    return projectFrame;
  }

  private ProjectFrame(AppContext appContext)
  {
    super(appContext.getDisplayHost().getShell(), "projectWindow");
    this.appContext = appContext;

    ApplicationSettings applicationSettings = appContext.getApplicationSettings();
    keyBindings = new KeyBindingManager(
      applicationSettings.getAcceleratorSettings().getMainFrameAccelerators(),
      appContext.getServices().getStartup().getMenuLabels()
    );
    ApplicationPreferences preferences = applicationSettings.getSettings();

    // The change notifier exists before any listener is added: ReloadListener2 in the constructor
    // and selectionViewModel in initPanels.
    changeNotifier = new ChangeNotifier2();
    Callbacks callbacks = appContext.getCallbacks();
    projectSession = new ProjectSession(this,
      preferences,
      applicationSettings.getUiSettings(),
      appContext.getServices(),
      applicationSettings.getAcceleratorSettings(),
      applicationSettings.getProjectDefaults(),
      appContext.getSettingsStore(),
      appContext.getStatusCache(),
      appContext.getLicenseHolder(),
      callbacks,
      appContext.getFormatSource(),
      applicationSettings.getTools(),
      appContext.getQueue()
    );

    NotificationService notificationService = appContext.getNotificationService();
    // One notification handle is shared by the working copy cache, the project transactions and
    // the notification area built in createContents.
    notificationHandle = notificationService.createHandle("project");

    workingCopyCache = new WorkingCopyCache(notificationService, notificationHandle);
    statusBar = new StatusBar(appContext.getStatusModel());
    // Both the progress tracker and the progress monitor report into the same status bar.
    progressTracker = new ProgressTracker(statusBar);
    progressMonitor = new RefreshOnActivate(this, statusBar);
    refreshManager = new WorkingCopyRefreshManager(
      this,
      preferences.getActionSettings().getRefreshSettings(),
      preferences.getDebugSettings(),
      getActionContext(),
      appContext,
      appContext.getSettingsProvider(),
      callbacks,
      new BoundedCache(new CacheSource(appContext.getCallbacks()), 5),
      appContext.getStatusModel(),
      workingCopyCache
    );
    // One dispatcher serves both the runnable manager and the project transactions.
    ShellEdtDispatcher shellDispatch = new ShellEdtDispatcher(this, displayer);
    // The runnable manager runs on top of the refresh manager, so the refresh manager must be
    // constructed first. Its start2 call follows right after.
    runnableManager = RunnableManager.create(this.refreshManager, shellDispatch);
    this.refreshManager.start2();
    dropTargetModel = new DropTargetModel(preferences.getUiSettings());
    outputPanel = new OutputPanel(projectSession, getActionContext());
    chooserContext = appContext.createChooserContext(this, this, this, projectSession);
    changesPanel = new ChangesPreviewPanel(
      preferences.getDefaultViewSettings().getCompareSettings(),
      projectSession.getFrame(),
      this,
      this,
      appContext
    );

    SvnFieldContext svnContext = appContext.createSvnContext(this, displayer);
    projectTransactions = new ProjectTransactions(
      this, projectSession,
      appContext.getDisplayHost(),
      preferences.getTransactionSettings(),
      appContext.getApplicationSettings().getUiSettings().getTransactionUiSettings(),
      svnContext,
      appContext.getNotificationService(),
      appContext.getRepositoryEnvironment(),
      appContext.getFileWatcher(),
      appContext.getPathMatcher(),
      appContext.getFormatSource(),
      preferences.getDebugSettings(),
      chooserContext,
      this,
      appContext.getTransactionTracker(),
      shellDispatch,
      notificationHandle,
      preferences
    );
    actionBarManager = new ActionBarManager(
      keyBindings,
      appContext.getActionFactory(),
      createLicenseAction(),
      appContext.getApplicationSettings().getTools(),
      this
    );

    projectActions = new ProjectActions(
      this,
      appContext.getProjectRegistry(),
      appContext.getSettingsProvider().getSettingsOrDefault().getActionSettings(),
      refreshManager,
      getActionContext()
    );
    // Registered only after projectActions exists. From then on the frame is a scope whose busy
    // state isBusy reports.
    runnableManager.addScope(this);

    refreshManager3 = new RefreshManager3(this.refreshManager,
      appContext.getChangeDispatch(),
      callbacks,
      projectSession.getRefreshSettings()
    );
    changeNotifier.addListener(new ReloadListener2(this));
    toolMenuManager = new ToolMenuManager(this, appContext.getApplicationSettings().getTools());
    // Registered here and unregistered in dispose.
    appContext.register(toolMenuManager);
    uiListener = new UiEventHandler(this);
    // The UI listener stays on the shared path matcher until dispose removes it; without that
    // removal the matcher would keep calling into a closed window.
    appContext.getPathMatcher().addListener(uiListener);
    // Runs after every final collaborator is assigned.
    setup();
  }

  @Override
  protected Control createMenuBar(@NotNull Shell shell)
  {
    // Reuses the shell's tool bar if it has one. The bar is stored because create and
    // initMenuItems use it later.
    menuBar = WidgetFactory.getOrCreateToolBar(shell);
    actionBarManager.setToolBar(menuBar);
    return menuBar;
  }

  @Override
  public boolean isBusy()
  {
    // The single busy source: isLocked, getLifecycleState and confirmClose all depend on it.
    return runnableManager.isBusy();
  }

  @Override
  public DisplayHost getLocator()
  {
    return appContext.getDisplayHost();
  }

  @Override
  public void onClose()
  {
    // Closing the window first closes its project, with the same cleanup as an explicit close.
    closeProject();
  }

  @NotNull
  protected Composite createContents(@NotNull Composite parent)
  {
    // The controller and the changes view come first because FilesPane reads
    // frame.fileTableController while this method adds it. The directories and files panels are
    // added before init runs, and the filter is then cleared with null. initPanels needs the table
    // and changesPanel, and the status bar control must exist before transferPanel can be read
    // from it.
    Composite result = WidgetFactory.createCompositeWithOutline(parent);

    changesView = new ChangesPanel(result, appContext.getApplicationSettings().getUiSettings().getProjectLayoutAdapter());
    FileTableRenderer renderer = new FileTableRenderer(dropTargetModel, this, appContext.getPathMatcher(), SwtUtils.getDpiFactorOf(parent));
    fileTableController = new FileTableController(
      dropTargetModel,
      this,
      refreshManager,
      appContext.getPreferences().getUiSettings(),
      renderer
    );

    changesView.addLayoutListener(createDirectoriesPanel());
    changesView.addLayoutListener(createFilesPanel());
    fileTableController.init();
    fileTableController.getTable().setFilter(null, false);
    changesView.addLayoutListener(changesPanel.createToolbarControl("changes", focusManager));
    changesView.addLayoutListener(outputPanel.createTab(focusManager));
    changesView.addLayoutListener(projectTransactions.createTab(focusManager));
    changesPanel.setChangeList(fileTableController.getTable());
    initPanels();
    NotificationManager notificationArea = new NotificationManager(appContext.getNotificationService(), notificationHandle);
    Control bottomPart = statusBar.createControl(notificationArea, result);
    transferPanel = statusBar.getStatusPanel();
    FormBuilder builder = FormBuilder.create(result);
    builder.beginRow();
    // On macOS a gap is added at the start of the first row. The changes view goes to the left and
    // the notification area to the right of that row. The status bar goes into a new row below.
    if (SystemInfo.isMac()) {
      builder.addGap();
    }
    builder.place(changesView.getControl(), builder.getLeft(), 0);
    builder.place((Control)notificationArea.getControlFactory().transform(result), builder.getRight(), 0, false, false, true, true);
    builder.place(bottomPart, builder.addRow(), 0);
    return result;
  }

  @Override
  protected void buildMenus(@NotNull Shell shell)
  {
    // Besides the frame's own handlers, the tool menu manager is registered under "tools" before
    // the menu bar is built from the action model.
    ActionHandlerRegistry registry = new ActionHandlerRegistry();
    registerHandlers(registry);
    registry.registerHandler("tools", toolMenuManager);
    appContext.getServices().getStartup().getMenuBar().buildMenuBar(actionBarManager.getActionModel(), registry, getShell());
  }

  @Override
  public void begin()
  {
    // Marks the start of an operation. It must run on the SWT thread with the selection model not
    // yet enabled, which is asserted, so begin and end must strictly alternate.
    SwtThreads.checkSwtThread();
    AssertUtils.assertTrue(!selectionViewModel.isEnabled());
    progressMonitor.setText(TextUtil.withSpacedEllipsis("Please wait"));
    selectionViewModel.setEnabled(true);
  }

  @Override
  public void end()
  {
    // The assertion runs before the disposal check. A disposed frame returns with the selection
    // model still enabled and the monitor never completed.
    SwtThreads.checkSwtThread();
    AssertUtils.assertTrue(selectionViewModel.isEnabled());
    if (isDisposed()) {
      return;
    }

    selectionViewModel.setEnabled(false);
    progressMonitor.onCompleted();
  }

  @Override
  public CommandRequest progressListener()
  {
    // progressMonitor serves both as the progress listener and, through cancelState, as the cancel
    // state.
    return progressMonitor;
  }

  @Override
  public ProgressListener2 cancelState()
  {
    return progressMonitor;
  }

  @Override
  public void markActive()
  {
    active = true;
    // Becoming active also shows the output panel.
    outputPanel.show();
  }

  @Override
  public boolean isActive()
  {
    return active;
  }

  @Override
  public void setRoot(@NotNull Project newProject, LocalRoot outRoot)
  {
    // A project set on a disposed frame is only logged and dropped.
    if (isDisposed()) {
      log.warn("Ignoring project as frame has already been disposed " + newProject.getName());
      return;
    }
    log.warn("Set project " + newProject.getName() + " in " + Debug.toDebugString(this));

    // The thread check comes after the disposal check, so dropping a project is allowed on any
    // thread.
    SwtThreads.checkSwtThread();
    // Before the old state is disposed, the previous project's drive roots are removed from
    // refreshManager3, so the old roots are unregistered from it.
    if (projectState != null) {
      DriveApplicabilityList drives = projectState.getDriveList();
      if (drives != null) {
        for (ProjectRoot root : (Iterable<ProjectRoot>)drives) {
          refreshManager3.removeRoot(root);
        }
      }

      projectState.dispose();
    }
    project = newProject;
    active = true;
    // The new state starts without repository information, so getProjectState and isReady report
    // null or false until that information is set.
    projectState = new ProjectState(newProject.getName(),
      changesPresenter,
      getRepositoryModel(),
      projectSession,
      refreshManager,
      appContext.getBackgroundExecutor(),
      refreshManager3,
      progressTracker,
      this
    );
    appContext.getRecentProjects().setLastRecentlyUsedProject(newProject);
    // Adds the project's file table filter and filter configuration to the table; closeProject
    // removes the file table filter.
    attachTableSettings(newProject.getSettings().getUiSettings());
    ModelUpdateTask task = new ModelUpdateTask(this, newProject);
    FrameTask frameTask = new FrameTask(getClientContext(),
      task,
      refreshManager,
      appContext.getPreferences(),
      newProject,
      this,
      projectState,
      dropTargetModel,
      outRoot,
      appContext.getPathMatcher(),
      appContext.getRecentProjects(),
      projectTransactions,
      getActionContext(),
      changesPresenter,
      fileTableController,
      workingCopyCache
    );
    // The project's working copies are loaded by a FrameTask submitted to the runnable manager.
    // The selection state, listeners and title are updated right after submission.
    runnableManager.submit(frameTask);
    selectionViewModel.refreshState();
    changeNotifier.fireChanged();
    changesPresenter.updateTitle();
  }

  @Override
  public Project getProject()
  {
    return project;
  }

  @Override
  public ItemRoot create(RunContext context)
  {
    return getItemRoot(context);
  }

  @Override
  public Workspace getWorkspace()
  {
    return projectSession.getSearchPatternType();
  }

  @Override
  public Project getSelectedProject()
  {
    return project;
  }

  /**
   * Ready once the open project's repository information is known.
   */
  @Override
  public boolean isReady()
  {
    // Goes through getProjectState, so a disposed frame, or a state without repository
    // information, counts as not ready.
    return getProjectState() != null;
  }

  /**
   * Locked while an operation runs.
   */
  @Override
  public boolean isLocked()
  {
    return isBusy();
  }

  @Override
  public Listing getItems()
  {
    return getRepositoryModel();
  }

  @Override
  public void refresh()
  {
    refreshManager.refreshRoots();
  }

  @Override
  public AppSettings2 supplyProjectSettings()
  {
    // Returns null when no project is open.
    return project != null ? project.getSettings() : null;
  }

  @Override
  public ActionContext getActionContext()
  {
    return this;
  }

  @Override
  public AcceleratorSettings getAcceleratorSettings()
  {
    return appContext.getAcceleratorSettings();
  }

  @Override
  public RepositoryModel getRepositoryModel()
  {
    // The shared file table serves as the repository model, and getItems returns the same object.
    return fileTableController.getTable();
  }

  @Override
  public Expirable getReadOnlyCheck()
  {
    // The license serves as the read-only check; FilesPane shows its remote columns only when this
    // check is enabled.
    return getLicense();
  }

  @Override
  @NotNull
  public RunnableManager getRepositoryTree()
  {
    RunnableManager runnableManager = this.runnableManager;
    return runnableManager;
  }

  @Override
  public ProjectState getProjectState()
  {
    // Returns null in three cases: no project state, no repository information yet, or a disposed
    // frame. findStatusIndex and getChangeSetStore build on this and return null in the same
    // cases.
    if (projectState == null || projectState.getRepositoryInfo() == null || isDisposed()) {
      return null;
    } else {
      return projectState;
    }
  }

  @Override
  @NotNull
  public NodeFactory getStatusIndex()
  {
    // Unlike findStatusIndex, this reads the field directly and asserts that the state and its
    // repository information exist. Callers must know a project is fully loaded, and disposal is
    // not checked.
    AssertUtils.assertNotNull(projectState);
    AssertUtils.assertNotNull(projectState.getRepositoryInfo());
    RootResolver resolver = projectState.getRootResolver();
    return resolver;
  }

  @Override
  public NodeFactory findStatusIndex()
  {
    ProjectState projectState = getProjectState();
    return projectState != null ? projectState.getRootResolver() : null;
  }

  @Override
  @NotNull
  public Callbacks getStatusTable()
  {
    Callbacks callbacks = appContext.getCallbacks();
    return callbacks;
  }

  @Override
  public ChangeSetStore getChangeSetStore()
  {
    ProjectState state = getProjectState();
    return state != null ? state.getChangeSetStore() : null;
  }

  @Override
  @NotNull
  public ItemRoot getItemRoot(RunContext commandContext)
  {
    // Each call creates a new action from the output panel; create does the same thing.
    ItemRoot root = outputPanel.createAction(commandContext);
    return root;
  }

  @Override
  @NotNull
  public ClientContext2 getClientContext()
  {
    // getClientContext, getTarget and getOutput each build a new session through createContext;
    // nothing is cached.
    SvnSession context = createContext();
    return context;
  }

  @Override
  public ClientContext getTarget()
  {
    return createContext();
  }

  /**
   * The session source the window's client contexts are opened from.
   */
  @Override
  public SessionSource getOutput()
  {
    return createContext();
  }

  @Override
  public ParentFrame getParentFrame()
  {
    return this;
  }

  @Override
  public PanelFactory getPanelFactory()
  {
    return ViewPanel.create(this);
  }

  @Override
  public ActionState getActionState()
  {
    return selectionViewModel;
  }

  @Override
  public RepoUrl findRepositoryUrl(RepoUrl repoUrl)
  {
    if (projectState == null) {
      return null;
    }

    // Roots are checked in the order getRoots returns them, and the first root URL that is a
    // parent of the argument wins. Returns null when no state exists or no root matches.
    for (ProjectRoot projectRoot : (List<ProjectRoot>)projectState.getRoots()) {
      RepoUrl url = projectRoot.getRepoUrl();
      if (url != null && url.isParentOf(repoUrl)) {
        return url;
      }
    }

    return null;
  }

  @Override
  @NotNull
  public PathMatcher getPathMatcher()
  {
    PathMatcher pathMatcher = appContext.getPathMatcher();
    return pathMatcher;
  }

  @Override
  @NotNull
  @SuppressWarnings("unchecked")
  public List getChildren()
  {
    // Returns a new mutable list on each call, holding only the transaction change tracker.
    List result = new ArrayList();
    result.add(projectTransactions.getChangeTracker());
    return result;
  }

  @Override
  public ServiceRegistry getServiceRegistry()
  {
    return appContext.getServices();
  }

  @Override
  @NotNull
  public TextOutput getTextOutput()
  {
    // A new router is built each call. Without project state it gets an empty option map, so it
    // also works when no project is open.
    BugtraqFormatterRouter router = new BugtraqFormatterRouter(
      projectState != null ? projectState.getOptions() : Collections.<String, String>emptyMap(),
      appContext.getPathMatcher()
    );
    return router;
  }

  @Override
  public void execute(CommandExecutor executor, RunContext context)
  {
    RefreshingCommand.run(this, executor, context);
  }

  @Override
  public ProjectActions getProjectActions()
  {
    return projectActions;
  }

  @Override
  public boolean hasFilter()
  {
    return dropTargetModel.hasAnyFilter();
  }

  @Override
  @NotNull
  public DialogDisplayer getSettings()
  {
    DialogDisplayer displayer = this.displayer;
    return displayer;
  }

  @Override
  public SvnClientConfig getCacheStore()
  {
    // A new client config is made on each call. Project settings are applied to it only when a
    // project is open, with the license expiry flag passed along.
    SvnClientConfig cacheStore = SvnClientConfig.create();
    Project project = this.project;
    if (project != null) {
      project.getSettings().applyTo(cacheStore, appContext.getLicenseHolder().getLicense().hasExpiry());
    }

    return cacheStore;
  }

  @Override
  @NotNull
  public List getChildren2()
  {
    // The current project's roots, or an empty list when no project state exists.
    List list = ((projectState != null) ? projectState.getRoots() : Collections.emptyList());
    return list;
  }

  @Override
  @NotNull
  public RefreshManager3 getSelectionModel()
  {
    RefreshManager3 refreshManager3 = this.refreshManager3;
    return refreshManager3;
  }

  @Override
  @NotNull
  public EntryListProvider getUndoManager()
  {
    return this;
  }

  @Override
  public ShellNotifier getActionRegistry()
  {
    return appContext.getShellNotifier();
  }

  @Override
  @NotNull
  public ErrorTimeTracker getCurrent()
  {
    RefreshSettings3 refreshSettings = projectSession.getRefreshSettings();
    return refreshSettings;
  }

  @Override
  protected void initCommands(Shell shell)
  {
    // Needs selectionViewModel, fileTableController, changesView and changesPanel, so
    // createContents must have run first. The fallback action is then added to the file table.
    commandBinder = new CommandBinder(
      this,
      progressMonitor,
      changeNotifier,
      refreshManager,
      selectionViewModel,
      actionBarManager.getActionModel(),
      appContext,
      outputPanel,
      changesPanel,
      fileTableController,
      appContext.getServices().getStartup(),
      projectActions,
      chooserContext,
      changesView,
      keyBindings,
      new ProjectMenuListener(this)
    );
    Action2 action = createFallbackAction();
    fileTableController.getTable().addAction(action);
  }

  @Override
  protected void initShell(@NotNull Shell shell)
  {
    super.initShell(shell);
    // After the base setup, the action bar is attached before the menus are filled. restoreState
    // needs the compare command from commandBinder, so initCommands must already have run. The
    // table's popup handlers are set before its first refresh, and the "main" layout is activated
    // last.
    actionBarManager.attach();
    initMenuItems(actionBarManager.getActionModel());
    outputPanel.setContextMenuListener(actionBarManager.createReducedPopulator());
    outputPanel.restoreState(commandBinder.getCommand(ActionIds.compare));
    final RepositoryModel table = fileTableController.getTable();
    table.setPopupMenuHandlers(actionBarManager.createSelectionMenuProvider(table), actionBarManager.createFileMenuProvider());
    table.refresh();
    projectTransactions.showMenu(actionBarManager.createFullPopulator());
    changesView.activate("main");
  }

  @Override
  @NotNull
  protected LifecycleState getLifecycleState()
  {
    // BUSY while the runnable manager has work, IDLE otherwise.
    LifecycleState state = isBusy() ? LifecycleState.BUSY : LifecycleState.IDLE;
    return state;
  }

  @Override
  protected void confirmClose(boolean quick)
  {
    DialogDisplayer displayer = this.displayer;
    // Three branches. When idle, a confirmation dialog with the general close texts is shown with
    // a FlagSetter callback. When busy with a project open and ask-for-close enabled, a dialog
    // with the busy-close texts is shown with a SetFlagTask callback. In any other case the base
    // class decides.
    if (!isBusy())
      new TimedConfirmDialog(CloseTexts.getTitle(quick), DialogTexts.getCloseMessage(false), DialogTexts.getCloseDetails(), CloseTexts.getButtonText(quick), true, null, displayer).show(
        new FlagSetter(this, quick)
      );
    else if (project != null && appContext.getPreferences().getProjectSettings().isAskForClose())
      new TimedConfirmDialog(CloseTexts.getTitle(quick), CloseTexts.getMessage(), CloseTexts.getDetails(), CloseTexts.getButtonText(quick), false, null, displayer).show(
        new SetFlagTask(this, quick)
      );
    else
      super.confirmClose(quick);
  }

  /**
   * Closes the window once its close confirmation is affirmed. It is disposed rather than closed,
   * since closing would ask again; quitting closes all windows.
   */
  static void applyFlag(ProjectFrame frame, boolean quick)
  {
    frame.dispose();
    if (quick)
      frame.getLocatorConfig().onQuit();
  }

  /**
   * Closes the busy window once its close confirmation is affirmed: the running operation is
   * stopped first.
   */
  void setFlag(boolean quick)
  {
    // getRepositoryTree returns the runnable manager; it is shut down before the frame is
    // disposed.
    getRepositoryTree().shutdown();
    applyFlag(this, quick);
  }

  @Override
  public void closeProject()
  {
    // Must run on the SWT thread. The base close and the progress monitor's finish run even when
    // no project is open.
    SwtThreads.checkSwtThread();
    super.closeProject();
    log.warn("Close view with project " +
    (project != null ? project.getName().toString() : "null") + " in " + Debug.toDebugString(this));

    progressMonitor.finish();
    // Inside this branch projectState is used without a null check; this relies on setRoot always
    // setting project and projectState together.
    if (project != null) {
      refreshManager.restart();
      detachTableSettings(project.getSettings().getUiSettings());
      ChangeSetList snapshot = project.getChangeSets(getLicense());
      // A change set snapshot is taken only when the project returns a change set list and the
      // state reports change sets.
      if (snapshot != null && projectState.hasChangeSets()) {
        ChangeSnapshot.snapshot(projectState.getChangeSetStore(), snapshot);
      }

      appContext.getRecentProjects().setLastRecentlyUsedProject(project);
      DriveApplicabilityList projectRoots = projectState.getDriveList();
      if (projectRoots != null) {
        for (ProjectRoot projectRoot : (Iterable<ProjectRoot>)projectRoots) {
          refreshManager3.removeRoot(projectRoot);
        }
      }
      projectState.dispose();
      // The fields are cleared before listeners are told, so getProjectState and getProject
      // already return null when the presenter receives its null event.
      projectState = null;
      project = null;
      cancelState().onCompleted();
      changesPresenter.handleEvent((ProjectState)null);
      workingCopyCache.clear();
      fileTableController.getTable().setInput((Object)null);
      outputPanel.hide();
      projectTransactions.detachProject();
      progressTracker.refresh();
    }
    // Change listeners are notified and the frame is marked inactive even when no project was
    // open.
    changeNotifier.fireChanged();
    active = false;
  }

  @Override
  public void dispose()
  {
    // The changes view refresh and the tool menu unregistration run before the base dispose. All
    // other collaborators are shut down after it, with the runnable manager before the refresh
    // manager, and the path matcher listener is removed to balance the constructor.
    changesView.refresh();
    appContext.unregister(toolMenuManager);
    super.dispose();
    changesPanel.dispose();
    projectTransactions.dispose();
    runnableManager.shutdown();
    refreshManager.shutdown();
    changesPresenter.dispose();
    actionBarManager.detach();
    appContext.getPathMatcher().removeListener(uiListener);
    workingCopyCache.clear();
    statusBar.disposeTimer();
  }

  public ProjectSession getProjectSession()
  {
    return projectSession;
  }

  /**
   * The window's environment, the settings and services its actions are built with.
   */
  public Environment getEnvironment()
  {
    return projectSession;
  }

  public ProjectTransactions getProjectTransactions()
  {
    return projectTransactions;
  }

  /**
   * The control of the Transactions view; its tab must have been built.
   */
  public Control getTransactionView()
  {
    return projectTransactions.getPanel().getRepository().getTopControl();
  }

  public CommandBinder getCommandBinder()
  {
    return commandBinder;
  }

  public ProjectWorkspace getProjectWorkspace()
  {
    return this;
  }

  public void runAction(ActionId id)
  {
    actionBarManager.runAction(id);
  }

  public ToolMenuEntry createToolMenuEntry(ExternalTool settings)
  {
    // Each tool entry is bound to the shared selection model, so it acts on whatever is selected
    // when it runs.
    return new SelectionFileToolAction(settings, selectionViewModel, getActionContext(), projectSession);
  }

  private SvnSession createContext()
  {
    // A new session is made on each call from the current transferPanel, which is null before
    // createContents.
    return SvnSession.createFromDescriptor(this,
      transferPanel,
      appContext.getStatusModel(),
      appContext,
      appContext.getSettingsProvider(),
      appContext.getLicense(),
      displayer
    );
  }

  private void initMenuItems(DefaultActionRegistry items)
  {
    // The tool bar's context menu is built from the toolbars action id, and the status bar's menu
    // from the refresh action id. addProjectMenu fills projectToolBar, and addToolBarItems fills
    // filesToolBar, which FilesPane created.
    menuBar.setMenu(PopupMenuFactory.create(MenuActionIds.toolbars, items, getShell()));
    statusBar.attachMenu(PopupMenuFactory.create(ActionIds.refresh, items, getShell()));
    outputPanel.configureToolBar(items);
    changesPanel.configureToolBar(items);
    projectTransactions.buildOptionsMenu(items);
    addProjectMenu();
    addToolBarItems(items);
  }

  private void addProjectMenu()
  {
    new ProjectMenu(appContext.getRecentProjects(), projectActions.createFilter()).fillToolBar(projectToolBar);
  }

  private void addToolBarItems(DefaultActionRegistry items)
  {
    // The six view toggles (recursive, unchanged, unversioned, ignored, assigned to a change set,
    // remote changed) are added to the files tool bar.
    StretchingToolBar toolBar = new StretchingToolBar(filesToolBar, false, false);
    toolBar.addEntry(items.getAction(ActionIds.viewRecursive));
    toolBar.setTextBelow(false);
    toolBar.addEntry(items.getAction(ActionIds.viewUnchanged));
    toolBar.addEntry(items.getAction(ActionIds.viewUnversioned));
    toolBar.addEntry(items.getAction(ActionIds.viewIgnored));
    toolBar.addEntry(items.getAction(ActionIds.viewAssignedToChangeset));
    toolBar.addEntry(items.getAction(ActionIds.viewRemoteChanged));
  }

  private void initPanels()
  {
    RepositoryModel table = fileTableController.getTable();
    // The selection model is built on the shared table. The presenter, the working copy cache and
    // the transactions listen to it or through it, and its changes update the status bar through
    // SelectionStatusUpdater.
    selectionViewModel = new SelectionViewModel(table, statusBar, focusManager);
    changesPanel.addToggleAction(selectionViewModel);
    changesPresenter = new ChangesPresenter(
      this,
      this,
      fileTableController,
      selectionViewModel,
      changesPanel,
      appContext.getPathMatcher(),
      appContext.getRecentProjects(),
      getLicense(),
      getActionContext()
    );
    changesPresenter.onAdded(selectionViewModel);
    changesPresenter.onAdded(workingCopyCache);
    changesPresenter.updateTitle();
    projectTransactions.attachListeners(selectionViewModel, changesPresenter);
    changeNotifier.addListener(selectionViewModel);
    selectionViewModel.addChangeListener(new SelectionStatusUpdater(
      this,
      statusBar,
      new LayoutPathFormatter(appContext.getPathMatcher()),
      selectionViewModel
    ));
  }

  private MultiComponentPanel createDirectoriesPanel()
  {
    // The ids "directories" and "files" are the panel ids given to the changes view.
    return new ToolBarPanelPart(this, "directories", "Directories", focusManager);
  }

  private MultiComponentPanel createFilesPanel()
  {
    return new FilesPane(this, "files", "Files", focusManager);
  }

  final TableRefreshListener createRefreshTask()
  {
    // Package-private so FilesPane can call it; each call returns a new StateRefresher.
    return new StateRefresher(this);
  }

  private Action2 createLicenseAction()
  {
    License license = appContext.getLicense();
    // The enterprise check comes first, so a license that is both enterprise and demo gets the
    // "Foundation" action. Any other license gets null, meaning no purchase action.
    if (license.isEnterprise()) {
      return createPurchaseAction("Foundation");
    } else if (license.hasDemoUntil()) {
      return createPurchaseAction("Demo");
    } else {
      return null;
    }
  }

  @NotNull
  private Action2 createPurchaseAction(@NotNull String origin)
  {
    // The origin word is appended to the end of the fixed address, so "Demo" becomes the last part
    // of its origin query value.
    Action2 action = BrowseUrlAction.create(AppIcons.getPurchase(),
      "Purchase",
      "Purchase a Professional license to get all features and support.",
      "http://www.vendor.example/purchase?origin=client" + origin,
      "Open Browser",
      displayer
    );

    return action;
  }

  private License getLicense()
  {
    return appContext.getLicenseHolder().getLicense();
  }

  private void detachTableSettings(FileTableSettings settings)
  {
    fileTableController.getTable().removeFilter(settings.getMainFrameFileTable());
  }

  private void attachTableSettings(FileTableSettings settings)
  {
    // Two filters are added, but detachTableSettings removes only the file table one.
    fileTableController.getTable().addFilter(settings.getMainFrameFileTable());
    fileTableController.getTable().addFilter(settings.getFilterConfiguration());
  }

  private Action2 createFallbackAction()
  {
    FallbackCommand command = new FallbackCommand(this,
      projectSession,
      chooserContext,
      projectSession,
      getReadOnlyCheck(),
      getActionContext(),
      appContext.getTransactionTracker()
    );

    // The fallback command is wrapped in an activation action; initCommands adds it to the file
    // table.
    return new ActivationAction(this, command);
  }

  int compareItems(LocalRoot first, LocalRoot second)
  {
    // Reads the field directly, so a state still waiting for repository information already
    // compares through its root resolver. Only without any state does it fall back to
    // LocalRootComparator.
    if (projectState == null) {
      return LocalRootComparator.INSTANCE.compare(first, second);
    } else {
      return projectState.getRootResolver().compareStatuses(first, second);
    }
  }

  @Override
  @NotNull
  protected Control createTopControl(@NotNull Composite composite)
  {
    // The window's top control is the composite that createContents builds.
    Composite contents = createContents(composite);
    return contents;
  }
}
