/*
 * EDT callback that makes its PendingStatusQueue run at once; the displayer argument is not used.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

class FlushCallback implements EdtRunnable {
	final PendingStatusQueue owner;

	FlushCallback(final PendingStatusQueue owner) {
		this.owner = owner;
	}

	@Override
	public void runInEdt(@NotNull final DialogDisplayer disposer) {
		owner.runNow();
	}
}
