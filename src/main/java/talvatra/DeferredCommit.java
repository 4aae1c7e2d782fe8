/*
 * Continuation of CommitHandler's tag warning: when run, it opens the change set view for the
 * stored selection and message through startCommit, without repeating the tag check.
 */
package talvatra;

import java.util.Collection;

class DeferredCommit extends AbstractRunnable {


	final Collection selection;
	final String message;
	final CommitHandler commitHandler;

	DeferredCommit(final CommitHandler commitHandler, final Collection selection, final String message) {
		this.commitHandler = commitHandler;
		this.selection = selection;
		this.message = message;
	}

	@Override
	protected void run() {
		this.commitHandler.startCommit(this.selection, this.message);
	}
}
