/*
 * Builds the whole command set for one project window inside the constructor. It pulls services
 * and settings from ProjectServices and the frame, assembles single commands and several
 * CompositeTask bundles, and passes each one through register. register binds the command to its
 * id in the menu label binder and then adds it to the registry. Some registrations depend on the
 * platform, debug flags, the license kind and WindowHost.enabled, so the set of bound ids varies
 * between runs. After construction the object only answers lookups: getCommand asks the registry
 * by id, and getOperation returns the browse operation built here, which ProjectOpenTask executes
 * at startup.
 */
package talvatra;

import java.util.Comparator;
import java.util.Map;
import java.util.Set;

import com.miratra.app.gui.WindowHost;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

/**
 * Keeps track of all actions: Creates them, registers them with the {@link DefaultActionRegistry} and adds them to
 * the component menu.
 */
final class CommandBinder {

  /**
   * Registry that register adds every command to and that getCommand queries; it is supplied by
   * the caller rather than created here.
   */
  private final DefaultActionRegistry commandLookup;
  /**
   * Browse operation built once in the constructor; the same instance is registered under
   * ActionIds.createModule and returned by getOperation.
   */
  private final RepositoryBrowseOperation actionFactory;
  /**
   * Binder taken from menus.getMenuLabels(); register binds each command to its id here before
   * adding it to the registry.
   */
  private final ActionDefinitionBinder commandMap;

  /**
   * Builds every action for one project window and registers each under its id. Registration
   * happens entirely in the constructor, so an action exists only if it is registered here.
   * Registering two actions under the same id binds both, and which one wins depends on
   * DefaultActionRegistry and ActionDefinitionBinder.
   */
  public CommandBinder(
    @NotNull ProjectFrame project,
    AbstractProgressMonitor monitor,
    ChangeNotifier2 changeNotifier,
    WorkingCopyRefreshManager refreshManager,
    SelectionViewModel viewModel,
    DefaultActionRegistry commandLookup,
    @NotNull ProjectServices context,
    OutputPanel output,
    ChangesPreviewPanel changesPage,
    FileTableController fileTableController,
    @NotNull MainMenus menus,
    ProjectActions projectsController,
    ChooserContext chooser,
    @NotNull ChangesPanel changes,
    @NotNull KeyBindingManager keyBindings,
    Comparator comparator
  ) {
    // Both fields must be assigned before the first register call, because register dereferences
    // them; a registration moved above these lines would throw NullPointerException.
    this.commandLookup = commandLookup;
    this.commandMap = menus.getMenuLabels();

    // SWT display of the frame's shell; the copy commands and the ListColumn and StatusColumns
    // factories below all receive it.
    Display display = project.getShell().getDisplay();

    // The license is read once. It feeds the ComponentFactory handed to the project-defaults,
    // create-project, project-settings and transaction-settings commands, and its isDemoWithName
    // flag later decides whether the unregister command is registered at all.
    LicenseChecker licenseChecker = context.getLicenseChecker();
    License license = licenseChecker.getLicense();
    ComponentFactory factory = new ComponentFactory(license);
    ActionContext actionContext = project.getActionContext();
    DialogDisplayer displayer = actionContext.getDisplayer();
    // This SVN context object is shared by many commands below, among them copy from URL, merge,
    // switch, relocation of externals and the compare and diff URL commands.
    SvnFieldContext constraint = context.getSvnContext(project, displayer);
    ComparePanelContext comparePanelContext = context.getComparePanelContext(project.getEnvironment(), project.getPanelFactory());
    Callbacks fileTask = context.getFileTask();
    ApplicationSettings appSettings = context.getAppSettings();
    // uiSettings.getBounds() is passed to several dialog-based commands such as customize, copy,
    // move, rename, update-more, set-properties, project settings and transaction configure.
    UiSettings uiSettings = appSettings.getUiConfig();
    ApplicationPreferences preferences = appSettings.getSettings();
    Repositories repositories = context.getRepositories();
    Locator locator = context.getLocator();
    Environment environment = project.getEnvironment();
    // One LogOperationContext is built from the frame, locator, chooser, revisions, client factory
    // and preferences. It is shared by the revision graph launcher and by the PropertyUpdateNode
    // inside the log composite.
    LogOperationContext commandContext = LogOperationContext.create(
      project,
      locator,
      project.getParentFrame(),
      project,
      environment,
      chooser,
      context.getRevisions(),
      context,
      context.getClientFactory(),
      preferences
    );
    // The same graphLauncher is handed to both the merge and the two-source merge commands.
    RevisionGraphLauncher graphLauncher = new RevisionGraphLauncher(commandContext, project.getRepositoryTree());
    RepositoryLogCache logCache = context.getLogCache();
    // contents is used only by the tag browser command registered further down.
    TagBrowserSource contents = new TagBrowserSource(project, project.getPathMatcher(), logCache, uiSettings, environment, fileTask);
    ProjectWorkspace workspace = project.getProjectWorkspace();
    RepositoryModel repository = workspace.getRepositoryModel();
    // Built here and registered later under ActionIds.checkout.
    MoveToChangeSetAction assign = new MoveToChangeSetAction(viewModel, environment, constraint, actionContext, workspace);

    // Created through forRoot and kept in the field so that getOperation can return this exact
    // instance once construction is over.
    this.actionFactory = RepositoryBrowseOperation.forRoot(viewModel, constraint, actionContext, workspace);
    ProjectTransactions contextMenuActions = project.getProjectTransactions();
    // The repository tree typed as ContextConsumer; the busy-loop debug command and the smart-move
    // command receive it.
    ContextConsumer isExecuting = project.getRepositoryTree();
    ShowChangesCommand properties = new ShowChangesCommand(viewModel, project, environment, actionContext);
    ActionBase editProperties = contextMenuActions.getTreeRefresher();
    PanelFactory panels = project.getPanelFactory();
    // Each CompositeTask.create call lists its member commands first and then as many context
    // arguments as there are members. Here there are three commands followed by viewModel, the
    // transactions panel and the output settings. The two-member calls below pass two contexts
    // instead, for example viewModel and the panel for the annotate bundle.
    CompositeTask editExternalProperties = CompositeTask.create(
      properties,
      editProperties,
      TreeActionFactory.create(output.getSettings(), displayer, panels, locator.getRegistry(), fileTask),
      viewModel,
      contextMenuActions.getPanel(),
      output.getSettings()
    );
    CompositeTask removeExternalProperties = CompositeTask.create(
      new UnlockExecutionAction(viewModel, project, environment, chooser, actionContext, context.getRevisions(), context, context.getClientFactory(), preferences),
      RecursiveRevertAction.create(true, contextMenuActions.getPanel(), contextMenuActions.getRefreshQueue(), displayer),
      PropertyUpdateNode.create(output.getSettings(), commandContext, displayer),
      viewModel,
      contextMenuActions.getPanel(),
      output.getSettings()
    );
    CompositeTask propertyconflict = CompositeTask.create(
      new AnnotateAction(viewModel, project, environment, chooser, actionContext, context.getRevisions(), context, context.getClientFactory(), preferences),
      MergeRevisionAction.create(contextMenuActions.getPanel(), contextMenuActions.getRefreshQueue(), displayer),
      viewModel,
      contextMenuActions.getPanel()
    );
    CompositeTask propertyconflictother = CompositeTask.create(
      GraphLoadAction.create(viewModel, project, environment, chooser, actionContext, context.getRevisions(), context, context.getClientFactory(), preferences),
      SubtreeRevertAction.create(true, contextMenuActions.getPanel(), contextMenuActions.getRefreshQueue(), displayer),
      viewModel,
      contextMenuActions.getPanel()
    );
    CompositeTask mergeinfo = CompositeTask.create(
      new OpenFilesActionHandler(viewModel, project, environment, actionContext, context.getRevisions()),
      MergeInfoAction.create(contextMenuActions.getPanel(), contextMenuActions.getRefreshQueue(), displayer),
      viewModel,
      contextMenuActions.getPanel()
    );
    // The six copy bundles share one shape, all built with the display: a copy command for the
    // selection model, a DelegatingAction over a ListColumn for the transactions panel, and a
    // StatusFilterNode over StatusColumns for the output settings.
    CompositeTask copyName = CompositeTask.create(
      CopyNameAction.create(viewModel, actionContext, display),
      DelegatingAction.create(ListColumn.createNameColumn(display), contextMenuActions.getPanel()),
      StatusFilterNode.create(StatusColumns.create(display), output.getSettings()),
      viewModel,
      contextMenuActions.getPanel(),
      output.getSettings()
    );
    CompositeTask copyPath = CompositeTask.create(
      CopyPathAction.create(viewModel, actionContext, display),
      DelegatingAction.create(ListColumn.createPathColumn(display), contextMenuActions.getPanel()),
      StatusFilterNode.create(StatusColumns.createPath(display), output.getSettings()),
      viewModel,
      contextMenuActions.getPanel(),
      output.getSettings()
    );
    CompositeTask copyRelativePathAndRevision = CompositeTask.create(
      CopyRelativePathAndRevisionAction.create(viewModel, actionContext, display),
      DelegatingAction.create(ListColumn.createChangesColumn(display), contextMenuActions.getPanel()),
      StatusFilterNode.create(StatusColumns.createBranch(display), output.getSettings()),
      viewModel,
      contextMenuActions.getPanel(),
      output.getSettings()
    );
    CompositeTask copyRelativePath = CompositeTask.create(
      CopyRelativePathAction.create(viewModel, actionContext, display),
      DelegatingAction.create(ListColumn.createBranchColumn(display), contextMenuActions.getPanel()),
      StatusFilterNode.create(StatusColumns.createBranch(display), output.getSettings()),
      viewModel,
      contextMenuActions.getPanel(),
      output.getSettings()
    );
    CompositeTask copyUrl = CompositeTask.create(
      CopyUrlAction.create(viewModel, actionContext, display),
      DelegatingAction.create(ListColumn.createUrlColumn(display), contextMenuActions.getPanel()),
      StatusFilterNode.create(StatusColumns.createDate(display), output.getSettings()),
      viewModel,
      contextMenuActions.getPanel(),
      output.getSettings()
    );
    CompositeTask copyRevision = CompositeTask.create(
      CopyRevisionAction2.create(viewModel, actionContext, display),
      DelegatingAction.create(ListColumn.createRevisionColumn(display), contextMenuActions.getPanel()),
      StatusFilterNode.create(StatusColumns.createRevision(display), output.getSettings()),
      viewModel,
      contextMenuActions.getPanel(),
      output.getSettings()
    );
    // This bundle has no viewModel context, only the panel and the output settings, which matches
    // its two members.
    CompositeTask conflictHandler = CompositeTask.create(
      ProjectRefreshTask.create(contextMenuActions.getPanel(), project, viewModel, project.getActionContext()),
      ConflictResolutionNode.create(output.getSettings(), project, project),
      contextMenuActions.getPanel(),
      output.getSettings()
    );
    // This bundle pairs viewModel with the output settings rather than with the panel.
    CompositeTask changelistNode = CompositeTask.create(
      new ConflictSolveHandler(viewModel, project, environment, actionContext),
      ChangeListNode.create(output.getSettings(), project, environment, locator.getRegistry(), displayer),
      viewModel,
      output.getSettings()
    );

    // Registration starts here. Each of the thirteen CompositeTask bundles built above is
    // registered under exactly one id.
    register(ActionIds.changesetDelete, WorkingCopyAction.create(viewModel, actionContext));

    register(ActionIds.changesetMoveToOther, ChangeSetAssignmentAction.create(viewModel, environment, environment, actionContext, chooser));
    register(ActionIds.changesetMoveDown, ChangeSetMoveAction.create(viewModel, actionContext));
    register(ActionIds.changesetMoveUp, ChangeSetMoveAction.createUp(viewModel, actionContext));
    register(ActionIds.changesetProperties, ChangeSetPropertiesAction.create(viewModel, environment, environment, chooser, actionContext));

    // Debug commands are registered only when the debug menu is enabled, and the four in the
    // nested block also need Debug.updateCheckSelf. Skipped ids get no command at all, because the
    // placeholder in register covers only a null action that is actually passed in.
    if (Debug.isDebugMenuEnabled()) {
      register(ActionIds.debugLogFileMonitorEvents, new FileMonitorAction());
      register(ActionIds.debugCreateThreadDumps, new ThreadDumpAction(AppInfo.getBuildInfo()));
      register(ActionIds.debugCreateHeapDump, new HeapDumpAction(context.getSupportService(), AppInfo.getBuildInfo(), displayer));

      register(ActionIds.debugRunGc, new GcAction());

      if (Debug.updateCheckSelf) {
        register(ActionIds.debugThrowSilentException, new ThreadStormAction(appSettings.getSettings().getSettings()));

        register(ActionIds.debugThrowVisibleException, new ThrowAction(appSettings.getSettings().getSettings()));

        register(ActionIds.debugAllocateMemory, new OutOfMemoryAction());
        register(ActionIds.debugEndlessOperation, new BusyLoopAction(isExecuting));
      }
    }

    register(ActionIds.outputClear, output.saveState());

    register(ActionIds.customize, new RunTask(keyBindings, context, uiSettings.getBounds(), displayer));
    register(ActionIds.copyName, copyName);
    register(ActionIds.copyPath, copyPath);
    register(ActionIds.copyPathAndRevision, copyRelativePathAndRevision);
    register(ActionIds.copyRelativePath, copyRelativePath);
    register(ActionIds.copyUrl, copyUrl);
    register(ActionIds.copyRevisionNumber, copyRevision);
    register(ActionIds.editCopyMessage, CopyNamesAction.create(contextMenuActions.getPanel(), display));
    register(ActionIds.filterFiles, project.getRepositoryModel().getFilterAction());
    register(ActionIds.open, mergeinfo);

    // On Mac no preferences command is registered. The about, license-agreement and help-actions
    // registrations below use the same !SystemInfo.isMac() guard.
    if (!SystemInfo.isMac()) {
      register(ActionIds.preferences, new PreferencesAction(context, project.getDisplayer()));
    }

    register(ActionIds.selectCommittable, FilterCommittableFilesAction.create(viewModel, actionContext, repository, workspace));
    register(ActionIds.selectDirectory, AddFilesAction.create(viewModel, project.getRepositoryModel(), actionContext));

    register(ActionIds.editSelectInFileTable, conflictHandler);
    register(ActionIds.editStop, monitor.getProgressState());

    RegistrationService helpContext = context.getHelpState();

    if (!SystemInfo.isMac()) {
      register(ActionIds.helpAbout, new AboutAction(context.getAbout(), project.getDisplayer()));

      register(ActionIds.licenseAgreement, new LicenseAgreementAction(context.getSupportService(), displayer));
    }

    register(ActionIds.helpCheckForNewVersion, context.getHelpVersionCheck(project.getDisplayer()));
    register(ActionIds.helpCheckForLatestBuild, context.getHelpLatestBuild(project.getDisplayer()));

    register(ActionIds.helpContent, new OpenManualAction(project.getDisplayer()));
    register(ActionIds.helpContactSupport, new ContactSupportAction(fileTask));

    register(ActionIds.helpObfuscateLogCache, new ObfuscateLogCacheAction(viewModel, logCache, actionContext));
    register(ActionIds.helpRegister, new RegisterAction(helpContext, displayer));

    // Unregister is added only when the license reports isDemoWithName; for any other license this
    // constructor binds nothing to that id.
    if (license.isDemoWithName()) {
      register(ActionIds.helpUnregister, new UnregisterAction(licenseChecker, displayer, helpContext));
    }

    register(ActionIds.locksChangeNeedsLock, new NeedsLockAction(viewModel, actionContext));
    register(ActionIds.locksInfo, new LockDetailsAction(viewModel, preferences.getDateFormat().getDateTimeFormat(), actionContext));
    register(ActionIds.locksLock, new LockFilesAction(viewModel, actionContext, context.getRevisions()));
    // Lock refresh and remote-state refresh both take the refresh settings from
    // preferences.getActionSettings().getRefreshSettings().
    register(ActionIds.locksRefresh, new LockScanAction(viewModel, repository, preferences.getActionSettings().getRefreshSettings(), actionContext));
    register(ActionIds.locksUnlock, new UnlockAction(viewModel, actionContext));
    register(ActionIds.add, new AddMenuAction(viewModel, actionContext));
    // The commit command receives locator::getRegistry, a method reference that is evaluated each
    // time it is invoked. The other consumers get the registry from a locator.getRegistry() call
    // made once, at construction.
    register(ActionIds.commit, new CommitHandler(viewModel, project, environment, displayer, chooser, project.getRepositoryModel(), locator::getRegistry, panels, project, comparator, actionContext));
    register(ActionIds.cleanup, new CleanUpController(viewModel, actionContext));
    register(ActionIds.createDirectory, CreateDirectoryOperation.create(viewModel, actionContext));
    // Copy and move share CopyMoveController.create and differ only in the leading boolean: true
    // here for copy, false for move below.
    register(ActionIds.copy, CopyMoveController.create(true, viewModel, actionContext, uiSettings.getBounds()));
    register(ActionIds.copyWcUrl, new ExternalWcCheckTask(viewModel, constraint, actionContext));
    register(ActionIds.copyUrlUrl, new CopyFromRepositoryAction(viewModel, constraint, chooser, actionContext));
    register(ActionIds.copyUrlWc, new ExternalUrlTask(viewModel, constraint, chooser, actionContext));

    register(ActionIds.deleteFile, new DeleteAction(viewModel, actionContext));
    register(ActionIds.ignoreFile, IgnoreExternalsAction.create(viewModel, menus.getTextResolver(), actionContext));
    register(ActionIds.merge, new MergeFromBranchAction(viewModel, context.getLocator(), environment, constraint, chooser, project.getPanelFactory(), context.getLogCache(), environment, environment, graphLauncher, actionContext, workspace, refreshManager));
    register(ActionIds.mergeTwoSources, new MergeTwoSourcesAction(viewModel, project, environment, environment, constraint, chooser, panels, environment, menus.getTextResolver(), graphLauncher, actionContext));
    register(ActionIds.move, CopyMoveController.create(false, viewModel, actionContext, uiSettings.getBounds()));

    register(ActionIds.applyPatch, ApplyPatchOperation.create(viewModel, actionContext, environment));
    register(ActionIds.relocate, new RelocateAction(viewModel, environment, project.getPathMatcher(), actionContext));
    register(ActionIds.remove, new WorkingCopyRemoveAction(viewModel, actionContext));
    register(ActionIds.removeEmtyDirectories, new RemoveEmptyDirsAction(viewModel, actionContext));
    register(ActionIds.rename, new RenameActionHandler(viewModel, uiSettings.getBounds(), actionContext));
    register(ActionIds.repair, RemoveActionGroup.create(viewModel, actionContext));

    register(ActionIds.resolve, new ConflictCaseResolver(viewModel, environment, actionContext));
    register(ActionIds.revert, new RevertJobFactory(viewModel, actionContext));

    register(ActionIds.markReplaced, new MarkReplacedAction(viewModel, actionContext));

    register(ActionIds.smartMove, MoveDetectionAction.create(viewModel, environment, isExecuting, project, panels, project.getLocatorConfig(), fileTask, actionContext));

    // SwitchAction receives the result of menus.getMenuLabels(), the same call that supplied
    // commandMap.
    register(ActionIds.switchBranch, new SwitchAction(viewModel, environment, constraint, chooser, environment, actionContext, menus.getMenuLabels()));
    register(ActionIds.update, new UpdateToRevisionAction2(viewModel, environment, chooser, actionContext));
    register(ActionIds.updateMore, new UpdateRevisionAction(viewModel, environment, uiSettings.getBounds(), actionContext));
    register(ActionIds.updateExclude, new ExcludeItemsAction(viewModel, actionContext));

    register(ActionIds.windowChangesIgnoreCaseChanges, changesPage.createRightAction());
    register(ActionIds.windowChangesIgnoreWhitespaces, changesPage.createLeftAction());
    register(ActionIds.windowChangesShowCurrentLines, changesPage.createShowLineAction(uiSettings.getGeneralSettings()));
    register(ActionIds.windowChangesNext, changesPage.createNextAction());
    register(ActionIds.windowChangesPrevious, changesPage.createPreviousAction());
    register(ActionIds.windowChangesRefresh, changesPage.createFirstAction());
    register(ActionIds.windowChangesSetSyntax, changesPage.createSelectionAction(displayer));
    register(ActionIds.windowChangesSettings, changesPage.createCopyAction(displayer));

    register(ActionIds.propertiesBugtraqEdit, new BugtraqFilterRule(viewModel, actionContext));
    register(ActionIds.propertiesChangeMimeType, new MimePropertyTable(viewModel, actionContext));
    register(ActionIds.propertiesEdit, new PropertyConflictTree(viewModel, environment, actionContext));
    register(ActionIds.propertiesEolStyle, new EolStyleTask(viewModel, project, actionContext));
    register(ActionIds.propertiesExecutableProperty, new ExecutablePropertyTask(viewModel, actionContext));
    register(ActionIds.propertiesExternalsEdit, new ExternalAddAction(viewModel, constraint, chooser, environment, actionContext));
    register(ActionIds.propertiesIgnoreEdit, new IgnoreChangeHandler(viewModel, environment, actionContext));
    register(ActionIds.propertiesKeywordSubstitution, new KeywordSubstitutionAction(viewModel, actionContext));
    register(ActionIds.propertiesMergeinfoEdit, new ConflictResolutionAction(viewModel, actionContext));
    register(ActionIds.propertiesSet, new SetPropertiesAction2(viewModel, environment, environment, uiSettings.getBounds(), actionContext));
    // ChooseProjectTask runs ActionIds.checkout, createProject and createModule on the frame when
    // its loader returns no projects. They resolve to the MoveToChangeSetAction built earlier, the
    // OpenWorkingCopyAction and the stored browse operation respectively.
    register(ActionIds.checkout, assign);
    register(ActionIds.closeProject, new CloseProjectAction(viewModel, project, workspace));
    register(ActionIds.createModule, this.actionFactory);

    register(ActionIds.projectDefaults, new OpenProjectDefaultsAction(context.getProjectDefaults(), factory, displayer));
    register(ActionIds.editWorkingCopy, new WorkingCopyRelocator(viewModel, workspace, refreshManager));
    register(ActionIds.manageAsProject, new NewProjectPage(viewModel, workspace, context.getProjectList(), context.getProjectDefaults(), displayer));

    if (!SystemInfo.isMac()) {
      register(AppActionIds.helpActions, new HelpActions(locator.getRegistry()));
    }

    register(ActionIds.projectManager, new ManageProjectsCommand(projectsController.createFilter(), context.getProjectDefaults(), displayer));

    register(ActionIds.rebuildLogCache, new RebuildLogCacheAction(logCache, project, context.getFileTask(), displayer, project));

    register(ActionIds.createRepository, new CreateRepositoryJob(viewModel, constraint, actionContext, workspace, displayer, repositories, fileTask));
    register(ActionIds.createProject, new OpenWorkingCopyAction(projectsController, viewModel, factory, displayer));
    register(ActionIds.removeWorkingCopy, new WorkingCopyRemover(viewModel, workspace, context.getProjectDefaults(), refreshManager));
    // The settings command gets workspace in three positions and uses workspace.getActionContext()
    // rather than the frame's actionContext.
    register(ActionIds.projectSettings, new SettingsLoadTask(viewModel, changeNotifier, context.getProjectDefaults(), factory, refreshManager, workspace, workspace.getActionContext(), workspace, uiSettings.getBounds()));
    register(ActionIds.annotate, propertyconflict);
    register(ActionIds.conflictSolver, changelistNode);
    register(ActionIds.exportBackup, ExportBackupAction.create(viewModel, environment, actionContext));
    register(ActionIds.compare, editExternalProperties);

    register(ActionIds.compareWithHead, ChangeLogOperation.create(viewModel, project, environment, fileTask, actionContext));
    register(ActionIds.compareWithPrevious, PreviousRevisionOperation.create(viewModel, project, environment, fileTask, actionContext));
    register(ActionIds.compareWithRevision, new ChangeDetailsOperation(viewModel, project, environment, constraint, chooser, fileTask, actionContext));
    register(ActionIds.compareTwoFiles, TwoPathCompareHandler.create(viewModel, project, environment, actionContext));
    register(ActionIds.compareTwoUrls, CompareRepositoryCommand.create(viewModel, environment, environment, comparePanelContext, constraint, chooser, environment, actionContext));
    register(ActionIds.diffLocal, new DiffTaskFactory(viewModel, environment, environment, actionContext));
    register(ActionIds.diffUrls, new DiffRunner(viewModel, environment, constraint, chooser, environment, actionContext));
    register(ActionIds.log, removeExternalProperties);
    register(ActionIds.remoteStateRefresh, RelocateSelectionAction.create(viewModel, repository, project, preferences.getActionSettings().getRefreshSettings(), actionContext, context.getFileTask()));
    register(ActionIds.remoteStateClear, RemoteStateClear.create(viewModel, repository, actionContext));
    register(ActionIds.revisionGraph, propertyconflictother);
    register(ActionIds.repositoryOpenEntry, OpenBrowserAction.create(viewModel, context, actionContext));
    register(ActionIds.tagAddTag, AddTagAction.createAddTagAction(viewModel, chooser, menus.getTextResolver(), actionContext, context.getRevisions()));
    register(ActionIds.tagAddBranch, TagAction.create(viewModel, chooser, menus.getTextResolver(), actionContext, context.getRevisions()));
    register(ActionIds.tagBrowser, TagBrowserNode.create(viewModel, contents, actionContext, context.getRevisions()));
    register(ActionIds.tagLayoutConfigure, TagLayoutAction.create(viewModel, project.getPathMatcher(), actionContext));

    register(ActionIds.windowsTransactionConfigure, ProjectCreationPage.create(contextMenuActions.getPanel(), contextMenuActions, uiSettings.getBounds(), constraint, project, displayer));
    register(ActionIds.windowsTransactionMerge, ChangeSubmitAction.create(contextMenuActions.getPanel(), viewModel, displayer));
    register(ActionIds.windowsTransactionRollback, RevisionRequestAction.create(contextMenuActions.getPanel(), viewModel, displayer));
    register(ActionIds.windowsTransactionSetCommitMessage, CommitMessageEditor.create(contextMenuActions.getPanel(), contextMenuActions, logCache, contextMenuActions.getRefreshQueue(), context.getRevisions(), displayer));
    register(ActionIds.windowsTransactionUpdate, UpdateToRevisionAction.create(contextMenuActions.getPanel(), viewModel, displayer));
    register(ActionIds.windowsTransactionShowAdditionalLocations, contextMenuActions.getRootWatcher());
    register(ActionIds.windowsTransactionShowTags, contextMenuActions.getUrlWatcher());
    register(ActionIds.windowsTransactionMarkAllAsKnown, ItemStateRedrawer.create(contextMenuActions.getPanel(), context.getResolver(), contextMenuActions.getStore()));
    register(ActionIds.windowsTransactionMarkAsKnown, contextMenuActions.getExternalsWatcher());
    register(ActionIds.windowsTransactionRefresh, contextMenuActions.getFileWatcher());

    register(ActionIds.windowsTransactionSettings, new TransactionPageTask(contextMenuActions, factory, displayer));

    // Commands owned by the project transactions are registered from their view-state map. Because
    // the map is raw, each key is cast to ActionId and each value to Action2. An entry of another
    // type throws ClassCastException and aborts construction, while a null value is replaced with
    // the placeholder.
    final Map actions = project.getProjectTransactions().getViewState();
    for (final ActionId id : (Set<ActionId>)actions.keySet()) {
      register(id, (Action2)actions.get(id));
    }

    // The full-screen command is registered only when WindowHost.enabled is true; zoom and
    // minimize are registered unconditionally.
    if (WindowHost.enabled) {
      register(WindowHost.extra, project.createFullScreenAction());
    }
    register(WindowHost.companion, project.createZoomAction());
    register(WindowHost.broker, project.createMinimizeAction());

    // The six view toggles differ only by ToggleFlagAction factory method. Only the two
    // conditional variants also receive actionContext.
    register(ActionIds.viewAssignedToChangeset, ToggleFlagAction.createConditional(viewModel, actionContext, repository, workspace, viewModel));
    register(ActionIds.viewIgnored, ToggleFlagAction.createAlternate(viewModel, repository, workspace, viewModel));
    register(ActionIds.viewRecursive, ToggleFlagAction.createPlain(viewModel, repository, workspace, viewModel));
    register(ActionIds.refresh, new ProjectRefreshAction(viewModel, refreshManager, environment, actionContext));
    register(ActionIds.viewRemoteChanged, ToggleFlagAction.createConditionalAlternate(viewModel, actionContext, repository, workspace, viewModel));
    register(ActionIds.viewTableColumns, new ShowDetailsAction(viewModel, fileTableController, context.getClientFactory(), actionContext, workspace));
    register(ActionIds.viewUnchanged, ToggleFlagAction.createThird(viewModel, repository, workspace, viewModel));
    register(ActionIds.viewUnversioned, ToggleFlagAction.createFourth(viewModel, repository, workspace, viewModel));

    // The update-check commands come from the shared UpdateActions and are bound under
    // AppActionIds rather than ActionIds.
    final UpdateActions updateActions = context.getUpdateActions();
    register(AppActionIds.updateCheckNow, updateActions.checkNow());
    register(AppActionIds.updateCheckLatest, updateActions.checkLatest());
    register(AppActionIds.updateCheckDemo, updateActions.checkDemo());

    // The changes panel builds the perspective and view-activation commands. The string argument
    // is the only thing that distinguishes the two createItem commands and the five createButton
    // commands.
    register(ActionIds.windowsPerspectiveSetMain, changes.createItem("main"));
    register(ActionIds.windowsPerspectiveSetReview, changes.createItem("review"));
    register(ActionIds.windowsMaximizeRestore, changes.createSpacer());
    register(ActionIds.windowsHideView, changes.createFiller());
    register(ActionIds.windowsResetPerspective, changes.createResetter());
    register(ActionIds.windowsChangesActivate, changes.createButton("changes"));
    register(ActionIds.windowsDirectoriesActivate, changes.createButton("directories"));
    register(ActionIds.windowsFilesActivate, changes.createButton("files"));
    register(ActionIds.windowsOutputActivate, changes.createButton("output"));
    register(ActionIds.windowsTransactionsActivate, changes.createButton("transactions"));
  }

  /**
   * Returns the browse operation created in the constructor. ProjectOpenTask may derive a sourced
   * variant from it with withSource and then executes the result.
   */
  public RepositoryBrowseOperation getOperation() {
    return this.actionFactory;
  }

  /**
   * Delegates to the registry, so every command register added can be found by its id, including
   * placeholders for null commands. The result for an id that was never registered depends on
   * DefaultActionRegistry.
   */
  public Action2 getCommand(@NotNull ActionId id) {
    return commandLookup.findAction(id);
  }

  /**
   * Binds the command to its id in the menu label binder first and then adds the same object to
   * the registry. Because a null command has already been swapped for an EditableCopy, neither
   * call receives null.
   */
  private void register(@NotNull ActionId id, Action2 action) {
    // missing actions are replaced by a placeholder so the id stays bound
    action = action != null ? action : new EditableCopy();
    commandMap.bind(action, id);
    commandLookup.register(action);
  }

}
