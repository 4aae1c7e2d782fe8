/*
 * Creates the operation output dialog lazily on the SWT thread and keeps it until reset is called,
 * so every getWindow call in between returns the same dialog. The holder passes itself to the
 * dialog it builds.
 */
package talvatra;

import com.miratra.app.gui.GuiLayout;
import com.miratra.app.gui.SwtThreads;
import com.miratra.app.gui.SwtUtils;

final class MainWindowHolder
{
	private final LogHost logHost;
	private final Callbacks callbacks;
	private final RevisionListener revisionListener;
	private final TextOutputProvider textOutput;
	private final ApplicationContext context;
	private final PanelFactory panels;
	private final ShellNotifier notifier;

	private OperationDialog dialog;


	public MainWindowHolder(final LogHost logHost, final Callbacks callbacks, final RevisionListener revisionListener, final TextOutputProvider textOutput, final ApplicationContext context, final PanelFactory panels, final ShellNotifier notifier)
	{
		this.logHost = logHost;
		this.callbacks = callbacks;
		this.revisionListener = revisionListener;
		this.textOutput = textOutput;
		this.context = context;
		this.panels = panels;
		this.notifier = notifier;
	}

	public OperationDialog getWindow()
	{
		// Both methods must run on the SWT thread, which is the only guard on the dialog field.
		SwtThreads.checkSwtThread();

		if (dialog == null) {
			// Read before the dialog is built; this flag sets the dialog's checkbox and, together
			// with the shellIntegration.iconifyOutputWindowByDefault setting (false when absent),
			// decides whether the window starts iconified.
			final boolean longRunningCommand = context.getEnvironment().isCloseOutputOnSuccess();
			final GuiLayout labels = context.getCommandRunner().getBounds();
			dialog = new OperationDialog(logHost, callbacks, revisionListener, textOutput, panels, context.getOperationEnvironment(), this, context.getTaskService(), labels, context.getWorkspaceManager().getWorkspace(), notifier);
			// Setup runs in this order: initialize, center, apply defaults from the stored
			// "output" bounds, set the checkbox, optionally iconify, and open last.
			dialog.initialize();
			SwtUtils.centerShell(dialog.menus());
			dialog.setDefaults(TaskDefaults.of(context.getCommandRunner().getBounds().get("output")));
			dialog.setChecked(longRunningCommand);
			if (longRunningCommand && Settings.getBoolean("shellIntegration.iconifyOutputWindowByDefault", false)) {
				dialog.setIconified(true);
			}
			dialog.open();
		}
		return dialog;
	}

	/**
	 * Drops only the reference, so the next getWindow builds a new dialog; the current one is not
	 * closed here.
	 */
	public void reset()
	{
		SwtThreads.checkSwtThread();
		dialog = null;
	}
}
