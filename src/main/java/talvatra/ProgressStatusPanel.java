/*
 * Status bar made of a stop button, a status text and a progress bar, exposing text and progress
 * updates through CommandRequest. createControl must run before setText or setProgress, since both
 * write to widgets that it creates.
 */
package talvatra;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

final class ProgressStatusPanel implements CommandRequest {
	private static final Comparable progressKey = new PriorityKey(1);
	private KeyedValueTarget statusText;
	private TransferStatusPanel progressBar;
	private Button stopButton;


	public ProgressStatusPanel() {
	}

	// Implementation of CommandRequest
	@Override
	public void setText(final String text) {
		// The text is stored under a fixed key built with priority 1, shared by every instance.
		statusText.setKeyedValue(progressKey, text);
	}

	@Override
	public void setProgress(final long min, final long max) {
		progressBar.setRange(min, max);
	}


	// Public methods

	public Button getStopButton() {
		return stopButton;
	}

	public TransferStatusPanel getProgressBar() {
		return progressBar;
	}


	public Control createControl(final Composite parent) {
		final StatusBarBuilder builder = new StatusBarBuilder(parent);

		stopButton = builder.createButton(AutoCloseLabels.autoCloseOnSuccessLabel() + "              ");

		statusText = builder.createValueLabel(StatusMessages.getReadyText());

		// Safe before the progress bar exists, because setText only touches statusText; it stores
		// an empty text under the progress key.
		setText("");

		progressBar = new TransferStatusPanel(builder.getComposite());
		builder.addProgress(progressBar);

		return builder.getContainer();
	}
}
