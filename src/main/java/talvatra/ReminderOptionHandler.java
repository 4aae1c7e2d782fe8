/*
 * Handles the reminder about unselected committable entries. It logs the chosen option; when run,
 * it calls reset on the CommitOptions if the dialog's perform() returns true, then runs the commit
 * continuation either way.
 */
package talvatra;

class ReminderOptionHandler extends AbstractRunnable {


	final TimedConfirmDialog reminderDialog;
	final Runnable continuation;
	final CommitOptions session;
	final String title;
	final String detail;
	final CommitHandler commitHandler;

	ReminderOptionHandler(final CommitHandler commitHandler, final String title, final String detail, final TimedConfirmDialog reminderDialog, final CommitOptions session, final Runnable continuation) {
		this.commitHandler = commitHandler;
		this.title = title;
		this.detail = detail;
		this.reminderDialog = reminderDialog;
		this.session = session;
		this.continuation = continuation;
	}

	@Override
	public void handleOption(final int option) {
		// Option value 2 is what gets logged as disableFutureWarnings; the option itself is then
		// handled by the base class.
		final boolean disableFutureWarnings = option == 2;
		Loggers.getLogger("talvatra.commit").info("Show: " + this.title + " - " + this.detail + "=" + disableFutureWarnings);
		super.handleOption(option);
	}

	@Override
	protected void run() {
		if (this.reminderDialog.perform()) {
			this.session.reset();
		}
		this.continuation.run();
	}
}
