/*
 * Drives a task through AbstractAsyncUpdater while a dialog is open. Every update gets the same
 * ControllerView as its request object. The view's ObservableFlag supplies the cancel action, and
 * a busy handle covers the dialog's shell. show schedules an update for a context, and applyUpdate
 * runs cancelDeferred synchronously on the SWT thread. The controller counts as disposed once its
 * dialog is.
 */
package talvatra;

import com.miratra.app.gui.SwtThreads;
import org.jetbrains.annotations.NotNull;

public class ProgressController extends AbstractAsyncUpdater {

	private final ProgressView2 view;
	private final BaseDialog dialog;
	private final Action2 cancelAction;

	public ProgressController(@NotNull Callbacks task, @NotNull BaseDialog dialog) {
		super(task, new DisposableEdtDispatcher(dialog));
		this.dialog = dialog;
		BusyHandle busyHandle = BusyCursorManager.forControl(dialog.getShell());
		ObservableFlag flag = new ObservableFlag();
		cancelAction = flag.getNotifier();
		view = new ControllerView(this, busyHandle, flag);
	}

	@NotNull
	@Override
	protected ProgressView2 createRequest() {
		// The single shared view means all updates read and fire the same cancel flag.
		ProgressView2 view = this.view;
		return view;
	}

	@Override
	protected final void prepareUpdate() {
	}

	@Override
	protected final void applyUpdate() {
		SwtThreads.runSync(this::cancelDeferred);
	}

	@Override
	public boolean isDisposed() {
		return dialog.isDisposed();
	}

	public final void show(@NotNull final ActionFactory context) {
		scheduleUpdate(context, false);
	}

	public Action2 getCancelAction() {
		return cancelAction;
	}
}
