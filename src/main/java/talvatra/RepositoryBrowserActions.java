/*
 * Creates and registers a handler for the action ids the repository browser shows, then offers the
 * ways to expose them: menu bar, toolbar and two popup menus. The public constructor gathers
 * dependencies from the context and controller and delegates to the private one. That constructor
 * registers handlers, keyed by BrowserActions ids, in the registry the superclass keeps. Menus,
 * toolbar and popups all resolve their ids against that registry, so an entry works only if a
 * handler was registered here. dispose detaches this instance from the listener that every
 * instance shares.
 */
package talvatra;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;

final class RepositoryBrowserActions extends AbstractToolAction {
  /**
   * Static, so one listener is shared by every instance; each passes it to its superclass, and
   * dispose removes the instance again.
   */
  private static final ActionStateListener emptyListener;

  private final BrowserActions actions;
  private final ActionSelection browserModel;
  private final Action2 recursiveViewAction;

  static {
    emptyListener = new ActionStateListener();
  }

  public RepositoryBrowserActions(final RepositoryBrowserWindow dialog, final RepositoryController controller, final Worker worker,
      final RepositoryBrowserContext context, final Callbacks callbacks, final com.miratra.app.gui.WindowActionFactory windowActionFactory) {
    // The BrowserActions menu and key definitions come from the service registry and the selection
    // model from the controller's status panel; the remaining arguments are passed through.
    this(
      dialog,
      controller,
      worker,
      context.getServiceRegistry().getRepositories(),
      context.getAcceleratorSettings().getRepositoryBrowserAccelerators(),
      context,
      controller.getPicker().getStatusPanel(),
      callbacks,
      context.getUiSettings().getPreferences(),
      windowActionFactory
    );
  }

  private RepositoryBrowserActions(final RepositoryBrowserWindow dialog, final RepositoryController controller, final Worker worker,
                                   final BrowserActions actions, final KeyStrokeMappings keyStrokes, final RepositoryBrowserContext context,
                                   final ActionSelection browserModel, final Callbacks callbacks, final com.miratra.app.gui.DialogHost preferences,
                                   final com.miratra.app.gui.WindowActionFactory windowActionFactory) {
    // The superclass receives the key binding table that BrowserActions filled while building its
    // menus, so the handlers registered below share the definitions made there.
    super(actions.getKeyBindings(), emptyListener, keyStrokes);

    this.browserModel = browserModel;
    this.actions = actions;

    // The display of the window's shell; only the two copy actions use it.
    final Display display = dialog.getShell().getDisplay();
    final DialogDisplayer displayer = controller.getDisplayer();

    // Pairs with ReportActions.addActions in BrowserActions.buildEditMenu, which works on the same
    // menu bar and key binding table.
    this.register(ReportActions.REPORT, ReportActions.create(this.getMenuHost(), actions.getMenuBar(), actions.getKeyBindings(), emptyListener, preferences, displayer));

    final DisplayHost projectSettings = context.getProjectSettings();

    // macOS offers these entries in its application menu
    if (!SystemInfo.isMac()) {
      this.register(CommonActions.EXIT, new ExitAction(projectSettings.getConfiguration()));
    }

    final QuerySettings querySettings = QuerySettingsFactory.create(projectSettings.getConfiguration());
    // Built once and shared by the checkout, properties, annotate, compare, log, open and revision
    // graph handlers; compareSupport goes only to the compare handler.
    final BrowserQueryContext queryContext = new BrowserQueryContext(controller,
                                                      context,
                                                      context.getDirectoryProvider(),
                                                      context.getColumnSettings(),
                                                      context.getUiSettings());

    final ComparePanelContext compareSupport = new ComparePanelContext(
      queryContext,
      context,
      context.getDirectoryProvider(),
      context.getRevisionFormat(),
      context.getExpirable(),
      context.getCheckoutService(),
      projectSettings,
      querySettings
    );

    // registerIfPresent is used for each factory's create result, and register for each action
    // built here with new or taken from the dialog, worker or context.
    this.registerIfPresent(BrowserActions.CHECKOUT, LoadHistoryAction.create(browserModel, controller, queryContext, context.getProjectStore()));

    this.register(BrowserActions.REBUILD_LOG_CACHE, new RebuildLogCacheAction(context.getLogCache(), controller, callbacks, displayer, null));

    // OPEN_PROFILE, the File menu's Open entry, is handled by CloseBrowserAction, which reloads
    // this dialog.
    this.register(BrowserActions.OPEN_PROFILE, new CloseBrowserAction(dialog));
    this.register(BrowserActions.SET_REVISION, new RevisionAction(browserModel, controller));

    // The window commands come from the dialog itself; full screen is registered only where
    // WindowHost reports support for it.
    this.register(com.miratra.app.gui.WindowHost.closeCommand, dialog.createCloseAction());

    if (com.miratra.app.gui.WindowHost.hasFullScreen) {
      this.register(com.miratra.app.gui.WindowHost.fullScreenCommand, dialog.createFullScreenAction());
    }

    this.register(com.miratra.app.gui.WindowHost.maximizeCommand, dialog.createZoomAction());
    this.register(com.miratra.app.gui.WindowHost.minimizeCommand, dialog.createMinimizeAction());

    this.registerIfPresent(BrowserActions.COPY_NAME, PathsAction.create(browserModel, display));
    this.registerIfPresent(BrowserActions.COPY_URL, TargetNamesAction.create(browserModel, display));

    this.register(BrowserActions.FILTER_FILES, new FilterFilesAction(browserModel, controller));

    // Same macOS condition as the menu entries in BrowserActions, so EXIT, PREFERENCES and
    // HELP_ABOUT get a handler exactly where they get a menu entry.
    if (!SystemInfo.isMac()) {
      this.register(BrowserActions.PREFERENCES, new PreferencesAction(context, displayer));
    }

    this.register(BrowserActions.SET_ENCODING, new EncodingAction(browserModel, controller));
    // STOP's handler is the tree model's progress state itself, not a separate action.
    this.register(BrowserActions.STOP, dialog.getTreeModel().getProgressState());

    this.registerIfPresent(BrowserActions.TAG_LAYOUT_CONFIGURE, ConfigureTagLayoutAction.create(browserModel, controller, context.getPathMatcher()));
    this.registerIfPresent(BrowserActions.TAG_LAYOUT_DISMISS, DismissTagLayoutAction.create(browserModel, controller, context.getPathMatcher()));

    // Kept in a field as well as registered, so addRecursiveViewItem can put the same object on a
    // toolbar.
    this.recursiveViewAction = new ReposTreeAdapter(browserModel);
    this.register(BrowserActions.VIEW_RECURSIVE, this.recursiveViewAction);

    this.register(BrowserActions.REFRESH, new RepositoryBrowserRefreshAction(browserModel, controller));
    this.registerIfPresent(BrowserActions.RENAME, RepositoryRenameAction.create(browserModel, context.getUiSettings().getPreferences(), controller));
    this.registerIfPresent(BrowserActions.COPY, CopyMoveAction.createCopy(browserModel, controller));
    this.register(BrowserActions.CREATE_DIRECTORY, new MkdirAction(browserModel, controller));
    this.registerIfPresent(BrowserActions.MOVE, CopyMoveAction.createMove(browserModel, controller));
    this.register(BrowserActions.REMOVE, new RemoveAction(browserModel, controller));
    this.registerIfPresent(BrowserActions.EDIT_PROPERTIES, EditPropertiesAction.create(browserModel, controller, queryContext));
    this.registerIfPresent(BrowserActions.ANNOTATE, UpdateAction2.create(browserModel, controller, projectSettings, queryContext, querySettings));
    this.registerIfPresent(BrowserActions.CHECKOUT_FILE, ExportAction.create(browserModel, controller));
    this.registerIfPresent(BrowserActions.COMPARE, CompareAction.create(browserModel, controller, queryContext, queryContext, compareSupport));
    this.registerIfPresent(BrowserActions.LOG, LogAction.create(browserModel, controller, projectSettings, queryContext, querySettings));
    this.register(BrowserActions.OPEN_FILE, new OpenRevisionHandler(browserModel, controller, queryContext));
    this.register(BrowserActions.BROWSE_EXTERNAL, new BrowseExternalAction(browserModel, context, displayer));
    this.registerIfPresent(BrowserActions.REVISION_GRAPH, ShowDiffAction.create(browserModel, controller, queryContext, projectSettings, querySettings));

    this.register(CommonActions.NEW_WINDOW, worker.createNewWindowAction());
    this.register(CommonActions.NEW_REPOSITORY_BROWSER, worker.createNewRepositoryBrowserAction());
    this.registerIfPresent(CommonActions.OPEN_WINDOW, worker.createOpenWindowAction());

    // The two Window menu entries get their actions from the factory, each by its own string key.
    this.register(BrowserActions.WINDOW_DIRECTORIES, windowActionFactory.createAction("directories"));
    this.register(BrowserActions.WINDOW_FILES, windowActionFactory.createAction("files"));

    final LicenseChecker licenseChecker = context.getLicenseChecker();
    final License license = licenseChecker.getLicense();

    if (!SystemInfo.isMac()) {
      this.register(BrowserActions.HELP_ABOUT, new AboutAction(context.getAboutInfo(), displayer));
    }

    this.register(BrowserActions.HELP_CHECK_FOR_NEW_VERSION, context.createCheckNewVersionAction(displayer));
    this.register(BrowserActions.HELP_CHECK_FOR_LATEST_BUILD, context.createCheckLatestBuildAction(displayer));
    this.register(BrowserActions.HELP_CONTENT, new OpenManualAction(displayer));
    this.register(BrowserActions.HELP_REGISTER, new RegisterAction(context.getRegistrationService(), displayer));
    // HELP_UNREGISTER gets a handler only when the license has a demo expiry, although
    // BrowserActions always adds its menu entry.
    if (license.hasDemoUntil()) {
      this.register(BrowserActions.HELP_UNREGISTER, new UnregisterAction(licenseChecker, displayer, context.getRegistrationService()));
    }
  }

  public void addRecursiveViewItem(final StretchingToolBar items) {
    items.addEntry(this.recursiveViewAction);
  }

  public Action2 getOpenFileAction() {
    // OPEN_FILE is registered with register, without any condition, in the constructor.
    return this.getRegistry().getAction(BrowserActions.OPEN_FILE);
  }

  public ActionSelection getBrowserModel() {
    return this.browserModel;
  }

  /**
   * Builds the menus with handlers supplied by the source, whereas registerActions supplies its
   * own "windows" handler and builds on the window's shell.
   */
  public void installMenuBar(final ActionSource source) {
    this.actions.installMenuBar(this.getRegistry(), source);
  }

  /**
   * Builds the window's menu bar from the actions registered here.
   */
  public void registerActions(final RepositoryWindow window) {
    // The menu bar's "windows" entry lists the application's windows.
    final ActionHandlerRegistry handlers = new ActionHandlerRegistry();
    // The handler receives the created menu as an Object and casts it to an SWT Menu;
    // WindowMenuManager uses the default locator configuration.
    handlers.registerHandler("windows", menu -> new WindowMenuManager((org.eclipse.swt.widgets.Menu) menu, LocatorConfig.DEFAULT));
    this.actions.getMenuBar().buildMenuBar(this.getRegistry(), handlers, window.getShell());
  }

  /**
   * Lets every registered action take its current state, once the window's views exist.
   */
  public void restoreState() {
    // Each registered action is cast to Action2, so anything of another type in the registry would
    // fail here with a ClassCastException.
    for (final Object action : this.getRegistry().getAllActions()) {
      ((Action2) action).initialize();
    }
  }

  /**
   * The window is gone: its actions no longer take over changed shortcuts.
   */
  public void dispose() {
    emptyListener.remove(this);
  }

  public Control createToolBar(final Shell shell) {
    final ToolBarStructure t = new ToolBarStructure();

    // Buttons are added in three groups split by separators; BrowserActions gives each id here an
    // icon and tooltip.
    t.addButton(BrowserActions.STOP);
    t.addButton(BrowserActions.REFRESH);
    t.addSeparator(false);

    t.addButton(BrowserActions.CREATE_DIRECTORY);
    t.addButton(BrowserActions.REMOVE);
    t.addButton(BrowserActions.COPY);
    t.addButton(BrowserActions.MOVE);
    t.addSeparator(false);

    t.addButton(BrowserActions.COMPARE);
    t.addButton(BrowserActions.LOG);
    t.addButton(BrowserActions.REVISION_GRAPH);

    t.addButton(BrowserActions.ANNOTATE);
    t.addButton(BrowserActions.CHECKOUT_FILE);

    final ToolBar bar = com.miratra.app.gui.WidgetFactory.createToolBar(shell);

    // The wrapper is made with fixed flags and binds each button id to its handler in the
    // registry; the caller gets back the plain SWT toolbar.
    t.bindItems(new StretchingToolBar(bar, true, false), this.getRegistry());

    return bar;
  }

  public com.miratra.app.gui.PopupMenuHandler createContextMenu() {
    // A new popup handler on each call, sharing this instance's registry with the file menu
    // handler.
    return new BrowserContextMenu(this, this.getRegistry());
  }

  public com.miratra.app.gui.PopupMenuHandler createFileMenu() {
    return new BrowserFileMenu(this, this.getRegistry());
  }
}
