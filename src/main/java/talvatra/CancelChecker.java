/*
 * Adapts a CancelToken to Check for the status scan in PatchApplier; test reports true once the
 * token is canceled.
 */
package talvatra;

class CancelChecker implements Check {

	final CancelToken context;

	final PatchApplier applier;

	CancelChecker(PatchApplier applier, CancelToken context) {
		super();
		this.applier = applier;
		this.context = context;
	}

	@Override
	public boolean test() {
		return this.context.isCanceled();
	}
}
