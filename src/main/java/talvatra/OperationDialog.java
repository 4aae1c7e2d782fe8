/*
 * Output window for command runs. execute and runWith wrap each command in an OperationTask on the
 * executor; tasks and the lighter ExecuteRunnable announce themselves with registerTask and
 * unregisterTask, which count pending work and switch the busy state on and off. When the last
 * task ends and all succeeded, ProcessingStateListener starts the CountdownTimer, which closes the
 * window after the countdown if the auto-close checkbox is selected; selecting a tree row or
 * finishing with errors stops it. Calls must follow widget setup: createContents creates the
 * table, progress panel and panel controller, createActions needs those, and registerActions and
 * createToolBar need the content created there.
 */
package talvatra;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.subversion.javahl.SubversionException;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

import com.miratra.app.gui.SwtThreads;

final class OperationDialog extends ToolDialog implements CommandRunner2, SourceProvider, RequestFactory, ContextConsumer, RevisionFilter
{
	// Support Functionality ==================================================

	public static OperationContext createTask(AppSettings2 settings, final Defaults header, final OperationEnvironment command, DialogDisplayer eventHandler)
	{
		// Settings are applied only when present; the expiry state of the environment is passed
		// along.
		final SvnClientConfig cache = SvnClientConfig.create();
		if (settings != null)
		{
			settings.applyTo(cache, command.getExpirable().isExpired());
		}

		// Header is the progress bar as a Defaults; before createContents runs it is null.
		final OperationContext result = OperationContext.create(cache, command.createClient(null, eventHandler), header, command.getClientOptions());
		if (result == null)
		{
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return result;
	}

	// Constants ==============================================================

	static final Logger2 LOG = Loggers.getLogger("talvatra.server");

	// End: Constants =========================================================

	// Fields =================================================================

	final DialogDisplayer eventHandler = SwtThreads.getIdleTasks().getDisplayerFor(this);

	/**
	 * Command actions taken from the model's repository frame.
	 */
	private final CommandActions bundle;

	final ProgressStatusPanel panel = new ProgressStatusPanel();

	final TransactionStore target;
	private final AcceleratorSettings settings;
	private final LogOperationContext controller;
	private final PanelFactory session;
	final com.miratra.app.gui.RepeatingTimer timer;
	private final SelectionSource selection;
	private final OperationEnvironment environment;

	final LogHost model;

	/**
	 * Progress item to cancel toggle for each running task; also the lock object for the pending
	 * count.
	 */
	final Map runningTasks = new HashMap();
	private final Callbacks executor;
	private ProcessingListener processingListener;

	SingleColumnTable window;
	private CacheTree queue;
	private PanelController panelController;

	Button countdownButton;
	private TransferStatusPanel header;
	private OperationContent content;

	/**
	 * Counts every registered task, including those without a progress item.
	 */
	private int pendingCount;

	/**
	 * Cleared for good by stopCountdown; the timer then only stops itself.
	 */
	boolean countdownActive = true;
	/**
	 * Reset to true when the first of a batch of tasks registers; each OperationTask ANDs its own
	 * result in.
	 */
	boolean succeeded;
	/**
	 * Ticks left before auto-close; restarted at 6 each time the countdown starts.
	 */
	int countdown = 6;

	private final RevisionListener services;
	private final TextOutputProvider options;
	private final MainWindowHolder lifecycle;
	private final com.miratra.app.gui.ImageProvider images;
	final ShellNotifier menus;
	private final RepositoryContext2 contextProvider;

	// End: Fields ============================================================

	// Life Cycle =============================================================

	public OperationDialog(final LogHost model, final Callbacks executor, final RevisionListener services, final TextOutputProvider options, final PanelFactory session, final OperationEnvironment command, final MainWindowHolder lifecycle, final MessageEditorFactory messageEditorFactory, final com.miratra.app.gui.ImageProvider images, final LocatorConfig windowPreferences, ShellNotifier menus)
	{
		super(windowPreferences, "output");
		if (session == null)
		{
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"4"}));
		}
		if (command == null)
		{
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"5"}));
		}

		this.model = model;
		this.services = services;
		this.options = options;
		this.lifecycle = lifecycle;
		this.images = images;
		this.menus = menus;

		final Locator info = command.getRepositoryInfo();
		target = command.getTransactionStore();
		this.session = session;
		this.environment = command;
		this.executor = executor;

		bundle = model.getRepositoryFrame().getLogs();
		settings = model.getTransactionStore();
		selection = command.getSelectionSource();

		// The context provider calls back into createOperation, which reads header, so contexts
		// built before createContents get a null header.
		contextProvider = new ContextProvider(this, command);
		controller = LogOperationContext.create(services, info, this, model, new ChooserContext(services, contextProvider, options, command.getProject(), command.getRepositoryManager(), command.getWorkingCopyManager(), command.getLayoutManager(), command.getClientOptions(), executor), session, executor, this, messageEditorFactory, command.getApplicationContext(), command.getApplicationContext().getOperationSource().getSettings(), command.getPreferences());

		// The timer takes the interval 1000, the flag true and the dialog shell.
		timer = new CountdownTimer(this, 1000, true, getShell());
	}

	// End: Life Cycle ========================================================

	// Services ===============================================================

	protected Composite createContents(final Composite parent)
	{
		if (parent == null)
		{
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
		}

		final Composite content = com.miratra.app.gui.WidgetFactory.createCompositeWithOutline(parent);

		window = SingleColumnTable.create(content, false, new Point(200, 100), new EntryTreeRenderer());
		window.setHeaderVisible(false);

		queue = new CacheTree(window);
		window.setModel(queue);

		// The progress panel's stop button doubles as the auto-close checkbox, and its progress
		// bar as the request header.
		Control progress = panel.createControl(content);
		countdownButton = panel.getStopButton();
		header = panel.getProgressBar();

		panelController = new PanelController(window, model, contextProvider, this, services, this, null, environment.getPreferences());
		// registerTask and unregisterTask use this listener, so no task may register before
		// createContents has run.
		processingListener = panelController.getProcessingListener();

		// Any row selection stops the countdown.
		window.addChangeListener(new TreeChangeListener(this));

		final FormBuilder formBuilder = FormBuilder.create(content);
		formBuilder.noMargins();
		formBuilder.fillRows();
		formBuilder.fillColumns();
		formBuilder.add(window.getControl(), 0, 0);
		formBuilder.add(progress, 1, 0);

		if (content == null)
		{
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return content;
	}

	@Override
	protected void createActions(final Shell shell)
	{
		// Uses panelController and window, so createContents must already have run.
		content = new OperationContent(panelController, this, bundle, settings.getServerOutputAccelerators(), selection, controller, session, getWindowPreferences(), runningTasks, executor, eventHandler, images);
		content.install();
		window.setPopupMenuHandler(content.createHandler());
	}

	@Override
	protected void registerActions(final Shell shell)
	{
		if (shell == null)
		{
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
		}

		// Fills the action map with this dialog's own items, which needs content from
		// createActions.
		content.updateState(this);
	}

	@Override
	protected Control createToolBar(final Shell shell)
	{
		if (shell == null)
		{
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
		}

		return content.createToolBar(shell);
	}

	@Override
	public void execute(final CommandExecutor operation, final RunContext request)
	{
		// A new client context per run, from current settings.
		final ClientContext2 callback = createOperation(environment.getAppSettings(), eventHandler);
		runWith(operation, request, callback);
	}

	@Override
	public ProjectState getSelection()
	{
		return null;
	}

	@Override
	public void accept(final ActionFactory action)
	{
		if (action == null)
		{
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
		}

		// The action's preparation runs on the executor, not the UI thread.
		executor.submit(new ExecuteRunnable(this, action));
	}

	/**
	 * A new session on every call, configured like {@link #createRequest()}; the logs started from
	 * the output window read their client configuration, authentication and log sink from it.
	 */
	@Override
	public SessionSource getOutput()
	{
		final SvnClientConfig config = SvnClientConfig.create();
		final AppSettings2 appSettings = environment.getAppSettings();
		if (appSettings != null)
		{
			appSettings.applyTo(config, environment.getExpirable().isExpired());
		}
		return SvnSession.createWithDefaultLocator(config, environment.createClient(null, eventHandler), null, environment.getClientOptions());
	}

	@Override
	public OperationRequest createRequest()
	{
		return createTask(environment.getAppSettings(), getHeader(), environment, eventHandler);
	}

	@Override
	protected void handleClose()
	{
		lifecycle.reset();
		content.dispose();
		// The checkbox state at close becomes the stored close-on-success setting.
		environment.getOutputSettings().setCloseOutputOnSuccess(countdownButton.getSelection());

		super.handleClose();
	}

	@Override
	protected Point getInitialSize()
	{
		return getDefaultSize();
	}

	public void setChecked(final boolean checked)
	{
		countdownButton.setSelection(checked);
	}

	public Defaults getHeader()
	{
		return header;
	}

	public void runWith(final CommandExecutor operation, final RunContext request, final ClientContext2 callback)
	{
		// Called off the UI thread, it re-enters through execute synchronously on it and returns
		// once that finishes.
		if (!SwtThreads.isSwtThread())
		{
			SwtThreads.runSync(new Runnable() {

				public void run()
				{
					execute(operation, request);
				}
			});
			return;
		}

		final NodeRegistry fileProvider = new NodeRegistry();
		final OperationTask runnable = new OperationTask(this, request, callback, fileProvider, operation);
		// The task runs on the executor; the panel controller is reset straight after submitting,
		// not after completion.
		executor.submit(runnable);

		panelController.reset();
	}

	public ClientContext createOperation(final AppSettings2 settings, final DialogDisplayer eventHandler)
	{
		final OperationContext result = createTask(settings, header, environment, eventHandler);
		if (result == null)
		{
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return result;
	}

	public ItemRoot createProgress(final RunContext request)
	{
		// The progress item gets a ProcessingStateListener, which drives the countdown.
		return ProgressFactory.create(queue, window, request, new ProcessingStateListener(this));
	}

	public DialogDisplayer getEventHandler()
	{
		return eventHandler;
	}

	// End: Services ==========================================================

	// Support Functionality ==================================================

	final void stopCountdown()
	{
		// Stops the timer and marks the countdown inactive; the checkbox may already be disposed
		// when the window is closing.
		timer.stop();
		if (!countdownButton.isDisposed())
		{
			countdownButton.setEnabled(false);
			countdownButton.setText(AutoCloseLabels.autoCloseOnSuccessLabel());
		}
		countdownActive = false;
	}

	synchronized void registerTask(final ItemRoot progress, final ToggleFlag cancelToggle)
	{
		synchronized (runningTasks)
		{
			// The first registration of a batch switches the busy state on and resets the success
			// flag.
			if (pendingCount == 0)
			{
				processingListener.setProcessing(true);
				succeeded = true;
			}

			// Only tasks with a progress item get a cancel toggle in the map; others are just
			// counted.
			if (progress != null)
			{
				runningTasks.put(progress, cancelToggle);
			}

			pendingCount++;
		}
	}

	synchronized void unregisterTask(final ItemRoot progress)
	{
		synchronized (runningTasks)
		{
			if (progress != null)
			{
				// Each progress item must be unregistered exactly once.
				Log2.assertTrue(runningTasks.remove(progress) != null);
			}

			pendingCount--;
			// Example: two tasks registered, count 2; the first finish leaves 1 and returns, the
			// second reaches 0 and resets the UI below.
			if (pendingCount > 0)
			{
				return;
			}
		}

		// Runs outside the lock: the busy state ends, progress and text clear, and the close
		// action is enabled.
		processingListener.setProcessing(false);
		header.reset();
		panel.setText("");
		content.getActionGroup().setEnabled(true);
	}

	static void runCallbacks(final List listeners, final ChangeRecorder eventReceiver, final Context pool, final CommandRequest callback) throws SubversionException
	{
		// Listeners run in list order; an exception from one skips the rest.
		for (Iterator i = listeners.iterator(); i.hasNext();)
		{
			final ClientEventListener listener = (ClientEventListener) i.next();
			listener.onEvent(eventReceiver, pool, callback);
		}
	}

	// End: Support Functionality =============================================

	@Override
	protected Control createContentArea(final Composite parent)
	{
		if (parent == null)
		{
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
		}
		// Builds the widgets through createContents, which also sets up the panel controller.
		final Composite parent2 = createContents(parent);
		if (parent2 == null)
		{
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return parent2;
	}
}
