/*
 * Shows a dialog on the UI thread and blocks the calling thread until the dialog reports an option
 * through handleOption, which stores it and releases a semaphore. Subclasses build the dialog in
 * createDialog. Each public getter opens a new dialog, waits for it, then reads the stored option.
 */
package talvatra;

import com.miratra.app.gui.SwtThreads;

import java.util.concurrent.Semaphore;

public abstract class DialogRunner implements DialogOptionHandler {
	private final Semaphore semaphore;
	private volatile int option;
	protected volatile BaseDialog dialog;
	protected abstract BaseDialog createDialog();

	protected DialogRunner() {
		// Starts with no permits, so the first acquire waits until handleOption runs.
		semaphore = new Semaphore(0);
	}
	@Override
	public void handleOption( final int option ) {
		this.option = option;
		semaphore.release();
	}
	public boolean isConfirmed() {
		SwtThreads.checkNotSwtThread();
		runAndWait();
		// Only option 2 counts as confirmed.
		return option == 2;
	}
	public int getOption() {
		SwtThreads.checkNotSwtThread();
		runAndWait();
		return option;
	}
	public BaseDialog getDialog() {
		SwtThreads.checkNotSwtThread();
		runAndWait();
		return option == 2 ? dialog : null;
	}
	protected void open() {
		(dialog = createDialog()).show(this);
	}
	// opens the dialog on the UI thread and blocks until an option has been chosen
	private void runAndWait() {
		SwtThreads.runSync(new Runnable() {
			@Override
			public void run() {
				open();
			}
		});
		semaphore.acquireUninterruptibly();
	}
}
