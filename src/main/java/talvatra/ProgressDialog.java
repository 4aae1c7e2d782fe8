/*
 * Shows a modal progress panel and, once the dialog has opened, runs the ActionFactory through the
 * task runner. DialogProgressListener closes the dialog when creation ends, whether it succeeded,
 * aborted or threw. The resulting EdtRunnable takes one of two routes. With no result handler it
 * is kept in result8, and show's close callback runs it against the parent. Otherwise the
 * handler's dispatch receives it. result8 is written inside the task body and read in the close
 * callback, both under the dialog's monitor.
 */
package talvatra;

import com.miratra.common.gui.FormMetrics;
import com.miratra.common.gui.FormMetricsProvider;
import com.miratra.app.gui.SwtThreads;
import com.miratra.app.gui.SwtUtils;
import com.miratra.app.gui.WidgetFactory;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * Modal dialog that runs a Callbacks with a progress panel and closes itself when the task
 * completes.
 */
public final class ProgressDialog extends BaseDialog {

	/**
	 * Launches a background {@link Callbacks} creating a {@link EdtRunnable},
	 * which is invoked on the edt after the progress dialog is closed.
	 */
	public static void show(@NotNull ActionFactory context,
							@NotNull Callbacks task,
							@NotNull String title,
							boolean cancellable,
							boolean showProgressBar,
							@NotNull DialogDisplayer parent) {
		SwtThreads.checkSwtThread();

		// A null handler selects the route where the result is stored and run after the dialog
		// closes.
		ProgressDialog dialog = new ProgressDialog(context, task, cancellable, showProgressBar, title, null, parent);
		dialog.show(handler -> {
			EdtRunnable result;
			synchronized (dialog) {
				// Read under the dialog's monitor because the task body writes result8 under the
				// same lock.
				result = dialog.result8;
			}
			// result8 stays null when the factory aborted or returned nothing; then no work runs
			// after the close.
			if (result != null) {
				result.runInEdt(parent);
			}
		});
	}

	public static void showWithResult(@NotNull ActionFactory factory,
									  @NotNull Callbacks task,
									  @NotNull String title,
									  boolean canCancel,
									  boolean showProgress,
									  @NotNull EdtDispatchable handler,
									  @NotNull DialogDisplayer displayer) {
		SwtThreads.checkSwtThread();

		ProgressDialog dialog = new ProgressDialog(factory, task, canCancel, showProgress, title, handler, displayer);
		// No close callback is needed here because the result goes to the handler.
		dialog.show(DialogOptionHandler.DUMMY);
	}

	// Members
	private final ActionFactory context;
	private final Callbacks taskRunner;
	private final boolean cancellable;
	private final boolean showProgressBar;
	private final ProgressListener2 listener;
	private final EdtDispatchable resultHandler;

	// Components
	ProgressPanel3 progressPanel;

	// Data
	private EdtRunnable result8;

	private ProgressDialog(@NotNull ActionFactory context,
						   @NotNull Callbacks taskRunner,
						   boolean cancellable,
						   boolean showProgressBar,
						   String title,
						   EdtDispatchable resultCallback,
						   @NotNull DialogDisplayer parent) {
		super(2084, parent);

		this.context = context;
		this.taskRunner = taskRunner;
		this.cancellable = cancellable;
		this.showProgressBar = showProgressBar;
		this.resultHandler = resultCallback;

		setTitle(title);
		markForceActive();

		listener = new DialogProgressListener(this);
	}

	@Override
	protected void createContents(@NotNull Shell shell) {
		// The cancellable flag decides whether the panel builds a stop button. Without one,
		// getCancelButton returns null and that null is passed as the default button.
		progressPanel = new ProgressPanel3(cancellable, showProgressBar);
		setDefaultButton(progressPanel.getCancelButton());

		Composite mainGroup = WidgetFactory.createCompositeWithOutline(shell);
		Control progressGroup = progressPanel.createContents(true, mainGroup);

		FormMetrics metrics = FormMetricsProvider.getInstance().getMetrics(mainGroup);

		FormBuilder formBuilder = FormBuilder.forComposite(mainGroup);
		formBuilder.setMargin(metrics.marginTop);
		// The width hint is 320 scaled by the DPI factor; for example, a factor of 2 gives 640.
		formBuilder.setWidthHint(320 * SwtUtils.getDpiFactorOf(mainGroup));

		formBuilder.setMargin(metrics.marginSide);
		formBuilder.setColumnSpacing(metrics.horizontalGap);
		formBuilder.currentColumn();

		formBuilder.setRowSpacing(metrics.verticalGap);
		formBuilder.addControl(progressGroup, 1, 1);
	}

	@Override
	public void cancel() {
		// Block.
	}

	@Override
	protected void onOpened() {
		// createContents has already built the label, bar and busy handle that showProgress uses,
		// so this call has to come after it.
		progressPanel.showProgress();
		super.onOpened();

		// The body may run on another thread, which is why result8 is written under the monitor.
		taskRunner.execute(() -> {
			EdtRunnable runnable = null;
			try {
				runnable = context.create(progressPanel, listener);
				// With no handler, the result is stored and the body returns; the finally block
				// still calls onCompleted first, so the dialog closes.
				if (resultHandler == null) {
					synchronized (this) {
						result8 = runnable;
					}
					return;
				}
			} catch (AbortException ignored) {
			} finally {
				// Completion is signalled on every outcome; exceptions other than AbortException
				// still propagate after the close.
				listener.onCompleted();
			}

			if (runnable != null) {
				// Dispatch happens only after onCompleted has returned.
				resultHandler.dispatch(runnable);
			}
		});
	}

}
