/*
 * Callback that forwards the computed module-root result, with the dialog displayer it was built
 * with, to RevisionGraphResult.onComputed.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

class RevisionGraphResultHandler implements ValueCallback {
	final RevisionGraphResult owner;
	final DialogDisplayer target;

	RevisionGraphResultHandler(RevisionGraphResult owner, DialogDisplayer target) {
		this.owner = owner;
		this.target = target;
	}

	public void handleResult(@NotNull AuthnResult result) {
		owner.onComputed(result, target);
	}

	@Override
    public void consume(@NotNull Object o) {
        handleResult((AuthnResult) o);
    }
}
