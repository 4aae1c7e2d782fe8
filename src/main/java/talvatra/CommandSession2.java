/*
 * Per-command session that CommandConnection.execute builds for one shell command, exposing server
 * services through many interfaces. It carries the root-to-URL map, the project settings and the
 * Finisher, and wraps the finisher in a FinishingDisplayer used by its dialogs and task views.
 * Dialog-running methods call the finisher before showing anything, so a CommandConnection
 * finisher releases its lock while the user answers.
 */
package talvatra;

import com.miratra.app.gui.SwtThreads;
import java.util.Iterator;
import java.util.Map;

import org.apache.subversion.javahl.SubversionException;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CommandSession2 implements CommandRunner2, RevisionListener, TextOutputProvider, SourceProvider, RequestHost, RepositoryContext2, RunnableQueueListener, RevisionFilter
{
  private final Expirable expirable;
  private final LocatorConfig locatorConfig;
  private final SessionHost host;
  private final Map urls;
  private final AppSettings2 settings;
  private final Finisher finisher;
  private final ServerContext context;
  private final RunnableManager runnableManager;
  private final NodeRegistry nodeRegistry;
  final FinishingDisplayer displayer;

  public CommandSession2(NodeRegistry nodeRegistry, Map urls, AppSettings2 settings, Finisher finisher, ServerContext context)
  {
    this.nodeRegistry = nodeRegistry;
    this.urls = urls;
    this.settings = settings;
    this.finisher = finisher;
    this.context = context;

    expirable = context.getExpirable();
    displayer = new FinishingDisplayer(finisher);
    runnableManager = RunnableManager.create(this, new NeverDisposedEdtDispatcher(displayer));
    host = context.createHost(settings);
    locatorConfig = context.getLocatorHolder().getLocatorConfig();
  }

  /**
   * Returns the first resolved root URL that covers url, or null; when several cover it, the
   * winner follows the map's iteration order. Null values are skipped.
   */
  @Override
  public RepoUrl findListener(RepoUrl url)
  {
    for (Iterator iterator = urls.values().iterator(); iterator.hasNext();)
    {
      final RepoUrl serverUrl = (RepoUrl)iterator.next();
      if (serverUrl != null && serverUrl.covers(url))
      {
        return serverUrl;
      }
    }

    return null;
  }

  @Override
  @NotNull
  public PathMatcher getPathMatcher()
  {
    final PathMatcher matcher = context.getPathMatcher();
    return matcher;
  }

  @Override
  @Nullable
  public ProjectState getSelection()
  {
    return null;
  }

  /**
   * A new formatter on every call; nothing is shared between callers.
   */
  @Override
  @NotNull
  public TextOutput getTextOutput()
  {
    final TextOutput textOutput = new LineTextFormatter();
    return textOutput;
  }

  /**
   * Paired with onFinish: each start begins the busy counter and each finish ends it.
   */
  @Override
  public void onStart(Runnable r)
  {
    context.getBusyCounter().begin();
  }

  @Override
  public void onFinish(Runnable r)
  {
    context.getBusyCounter().end();
  }

  @Override
  public void onIdle()
  {
  }

  /**
   * Each call creates a new task context bound to this session's displayer; getTarget does the
   * same.
   */
  @Override
  @NotNull
  public ClientContext2 createTaskView()
  {
    final OperationContext v = OperationDialog.createTask(settings, null, context, displayer);
    return v;
  }

  @Override
  public ClientContext getTarget()
  {
    return OperationDialog.createTask(settings, null, context, displayer);
  }

  /**
   * A new session on every call, configured like {@link #getTarget()}; the logs started from the
   * command read their client configuration, authentication and log sink from it.
   */
  @Override
  public SessionSource getOutput()
  {
    final SvnClientConfig config = SvnClientConfig.create();
    settings.applyTo(config, expirable.isExpired());
    return SvnSession.createWithDefaultLocator(config, context.createClient(null, displayer), null, context.getClientOptions());
  }

  /**
   * Runs on the SWT thread via runSync: the shared operation dialog gets this session's displayer
   * attached before the action runs with an operation built from the settings.
   */
  @Override
  public void execute(CommandExecutor action, RunContext progreesRequest)
  {
    SwtThreads.runSync(() ->
    {
      final OperationDialog dlg = context.getOperationDialog();
      displayer.attach(dlg);
      dlg.runWith(action, progreesRequest, dlg.createOperation(settings, displayer));
    });
  }

  /**
   * This and the following getters expose the same host under different interfaces.
   */
  public WindowHost getWindowHost()
  {
    return host;
  }

  public CheckableProvider getRepositoryState()
  {
    return host;
  }

  public CommandState getCommandState()
  {
    return host;
  }

  public ProgressContext getCompletionHandler()
  {
    return runnableManager;
  }

  public LogHost getEventSink()
  {
    return host;
  }

  public PanelFactory getWorkspace()
  {
    return DelegatingPanel.create(locatorConfig);
  }

  public NodeFactory getCurrentView()
  {
    return nodeRegistry;
  }

  /**
   * The FinishingDisplayer wrapping the finisher, also used for failure dialogs in
   * CommandConnection.execute.
   */
  public DialogDisplayer getCommandBridge()
  {
    return displayer;
  }

  public CheckoutSettingsHolder getResultSink()
  {
    return context.getRepositoryAccess();
  }

  /**
   * Passes this session as both the first and third collaborator, alongside context2 and the
   * server's caches and host.
   */
  public ChooserContext createDispatch(RepositoryContext2 context2)
  {
    return new ChooserContext(
        this,
        context2,
        this,
        context.getCache(),
        context.getRepositoryOptions(),
        context.getUiSettings(),
        host,
        context.getStateProvider(),
        context.getTaskRunner());
  }

  public CommitEnvironment createRequestContext()
  {
    final ApplicationPreferences prefs = context.getPreferences();
    return new CommitContext(
        settings,
        prefs.getActionSettings().getCommitSettings(),
        prefs.getActionSettings().getRefreshSettings(),
        prefs.getGlobalTextComponentSettings(),
        prefs.getDefaultViewSettings().getCompareSettings(),
        prefs.getSpellCheckSettings(),
        prefs.getUiSettings(),
        context.getUiSettings(),
        prefs.getActionSettings().getIgnoreBinaryMimeSettings(),
        prefs.getActionSettings().getEditorSettings(),
        context.getCommitOptions(),
        context.getSessionOptions(),
        context.getEventBus(),
        prefs.getUiSettings().getFileSearchPatternType(),
        context.getStatusSource(),
        expirable,
        new SettingsObserver(context.getTaskRunner(), prefs.getGlobalTextComponentSettings(), context.getEventBus()),
        context.getMenus(),
        host);
  }

  /**
   * Logs the error, then shows a simple dialog titled "TalvaTra - " plus label with the described
   * error through the given displayer, which need not be this session's.
   */
  public void reportFailure(String label, SubversionException e, Logger2 log, DialogDisplayer displayer)
  {
    DebugLogManager.logError(e, log, LogLevel.ERROR);
    final String content = ErrorMessages.describeError(e);
    Dialogs.showSimple("TalvaTra - " + label, "Processing the command failed.", "Details: " + content, false, displayer);
  }

  /**
   * Uses the default displayer of the SWT idle tasks rather than this session's displayer.
   */
  @Nullable
  public SvnFieldContext getProgressHandle()
  {
    return context.createFieldContext(SwtThreads.getIdleTasks().getDefaultDisplayer());
  }

  public UiSettings getSessionContext()
  {
    return context.getUiSettings();
  }

  /**
   * Calls the finisher first, then runs a PendingTask for the factory and returns its
   * confirmation; runInt and runResult do the same for the chosen option and the dialog.
   */
  public boolean runBoolean(ResultFactory runnable)
  {
    finisher.finish();
    return wrapTask(runnable).isConfirmed();
  }

  public int runInt(ResultFactory runnable)
  {
    finisher.finish();
    return wrapTask(runnable).getOption();
  }

  public BaseDialog runResult(ResultFactory runnable)
  {
    finisher.finish();
    return wrapTask(runnable).getDialog();
  }

  private DialogRunner wrapTask(ResultFactory runnable)
  {
    return new PendingTask(this, runnable);
  }
}
