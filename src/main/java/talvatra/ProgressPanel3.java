/*
 * Progress view with a message label, an optional percent bar and an optional stop button, fed
 * from worker threads. setProgress and setText store the fraction and message under the panel's
 * monitor and request a throttled redraw, which doRun then applies on the SWT thread. Cancellation
 * lives in an ObservableFlag: the stop action fires it, isCancelled reads it, setCancelable sets
 * its pending state and enables the button, and hideProgress resets it. createContents must run
 * before showProgress or hideProgress, since both use the widgets and busy handle it creates.
 */
package talvatra;

import com.miratra.common.gui.DisposableTarget;
import com.miratra.app.gui.SwtThreads;
import com.miratra.app.gui.WidgetFactory;
import com.miratra.app.gui.WidgetStyler;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ProgressBar;
import org.jetbrains.annotations.Nullable;

public final class ProgressPanel3 extends ThrottledTask implements DisposableTarget, ProgressView2 {
	private final ObservableFlag progressState;
	private final boolean cancellable;
	private final boolean showProgressBar;
	private BusyHandle busyHandle;
	private Label messageLabel;
	private ProgressBar progressBar;
	private Action2 cancelAction;
	private Button cancelButton;
	/**
	 * Ratio of done to total in 0..1, or NaN when the total is zero.
	 */
	private double fraction;
	/**
	 * May be null; it is shown as empty text.
	 */
	private String message;

	public ProgressPanel3(boolean cancellable, boolean showProgressBar) {
		super(50, false, true);
		this.progressState = new ObservableFlag();
		this.cancellable = cancellable;
		this.showProgressBar = showProgressBar;
	}

	@Override
	public boolean isDisposed() {
		// Before createContents both widgets are null, so the panel does not count as disposed;
		// afterwards either widget being disposed is enough.
		return progressBar != null && progressBar.isDisposed() || messageLabel != null && messageLabel.isDisposed();
	}

	@Override
	protected void doRun() {
		SwtThreads.runSync(() -> {
			if (isDisposed() || messageLabel.isDisposed())
				return;
			// NaN skips the whole update, text included. Example: after setProgress(0, 0), a later
			// setText("x") is not shown until a nonzero total arrives.
			if (Double.isNaN(fraction))
				return;

			// Example: 2 of 3 gives 0.6667 × 100 = 66.67, which rounds to 67. The clamp keeps the
			// value within the bar's 0..100 range.
			int percent = Ranges.clampInt(0, (int) Math.round(fraction * 100.0), 100);
			// Widgets are updated under the same monitor that setProgress and setText write under.
			synchronized (this) {
				if (progressBar != null)
					progressBar.setSelection(percent);
				messageLabel.setText(StringUtils.nullToEmpty(message));
			}
		});
	}

	@Override
	public void setProgress(long done, long total) {
		// Preconditions: 0 ≤ done ≤ total.
		Log2.assertTrue(done >= 0);
		Log2.assertTrue(total >= 0);
		Log2.assertTrue(done <= total);

		synchronized (this) {
			if (total == 0) {
				fraction = Double.NaN;
			} else {
				fraction = (double) done / (double) total;
			}
		}
		// Widgets are not touched here; the redraw happens later in doRun on the SWT thread.
		request();
	}

	@Override
	public void setText(String message) {
		synchronized (this) {
			this.message = message;
		}
		request();
	}

	@Override
	public boolean isCancelled() {
		return progressState.isFired();
	}

	@Override
	public void setCancelable(boolean cancelable) {
		// The flag is set first, then the button is enabled on the SWT thread, and only then is
		// focus requested. focusCancelButton focuses only an enabled button, so this order lets a
		// newly cancellable panel take focus.
		progressState.setPending(cancelable);
		SwtThreads.runSync(() -> {
			if (cancelAction != null)
				cancelAction.setEnabled(cancelable);
		});
		focusCancelButton();
	}

	@Nullable
	public Button getCancelButton() {
		return cancelButton;
	}

	public Control createContents(boolean groupedStyle, Composite parent) {
		// The busy cursor covers the parent's whole shell.
		busyHandle = BusyCursorManager.forControl(parent.getShell());

		Composite contentGroup = WidgetFactory.createCompositeWithOutline(parent);
		messageLabel = WidgetFactory.createWrappedLabel(DialogMessages.getPleaseWaitMessage(), contentGroup);
		messageLabel.setFont(SwtThreads.getHandler().getFont());
		WidgetStyler.applyStyle(messageLabel);
		// The bar's 0..100 range matches the percent computed in doRun.
		progressBar = showProgressBar ? WidgetFactory.createProgressBar(0, 100, contentGroup) : null;

		// Without cancel support no action or button is made, so cancelAction and cancelButton
		// stay null.
		if (!cancellable) {
			FormBuilder formBuilder = FormBuilder.forComposite(contentGroup);
			formBuilder.reset();
			formBuilder.addControl(messageLabel, formBuilder.currentColumn(), 0);
			if (progressBar != null) {
				formBuilder.nextRow();
				formBuilder.addControl(progressBar, formBuilder.currentColumn(), 0);
			}
			return contentGroup;
		}

		cancelAction = new CancelAction(this, DialogMessages.getStopLabel());
		// The stop action stays disabled until setCancelable(true) arrives.
		cancelAction.setEnabled(false);
		cancelButton = ButtonFactory.createButton(cancelAction, contentGroup);

		// Grouped style places the stop button on its own row after the label and the optional
		// bar; the other style uses a grid with auto-fit.
		if (groupedStyle) {
			FormBuilder formBuilder = FormBuilder.forComposite(contentGroup);
			formBuilder.reset();
			formBuilder.enableSpanning();
			formBuilder.addControl(messageLabel, formBuilder.currentColumn(), 0, 1, 2);
			if (progressBar != null) {
				formBuilder.nextRow();
				formBuilder.addControl(progressBar, formBuilder.currentColumn(), 0, 1, 2);
			}
			formBuilder.nextRow();
			formBuilder.addControl(cancelButton, formBuilder.currentColumn(), 1);
		} else {
			FormBuilder formBuilder = FormBuilder.forComposite(contentGroup);
			formBuilder.reset();
			formBuilder.enableGrid();
			formBuilder.enableSpanning();
			formBuilder.setAutoFit();
			formBuilder.addControl(messageLabel, 0, 0, 1, 1, false, true, true, true);
			if (progressBar != null) {
				formBuilder.nextRow();
				formBuilder.addControl(progressBar, formBuilder.currentColumn(), 0);
			}
			formBuilder.addControl(cancelButton, 0, 2, formBuilder.columnCount() + 1, 1, false, true, true, true);
		}
		return contentGroup;
	}

	public void focusCancelButton() {
		SwtThreads.runSync(() -> {
			// The button may be missing or already disposed by the time this runs on the SWT
			// thread.
			if (cancelButton != null && !cancelButton.isDisposed())
				if (cancelButton.isEnabled())
					cancelButton.setFocus();
		});
	}

	@Override
	public void showProgress() {
		// This touches widgets directly, so it has to be called on the SWT thread, as
		// ProgressDialog.onOpened does.
		messageLabel.setText(DialogMessages.getPleaseWaitMessage());
		if (progressBar != null)
			progressBar.setSelection(0);
		busyHandle.setBusy(true);
	}

	@Override
	public void hideProgress() {
		progressState.reset();
		busyHandle.setBusy(false);
	}

	@Override
	public void resetProgress() {
		synchronized (this) {
			// The flag is fired under the panel's monitor, the same lock that guards the progress
			// fields.
			progressState.fire();
		}
	}
}
