/*
 * Per-file callback for the dry-run patch pass; singlePatch returns false for every file and
 * ignores its arguments.
 */
package talvatra;

import org.apache.subversion.javahl.callback.PatchCallback;

class ProbePatchCallback implements PatchCallback {

	final PatchApplier applier;

	ProbePatchCallback(PatchApplier applier) {
		super();
		this.applier = applier;
	}

	public boolean singlePatch(String patchPath, String rejectPath, String workingPath) {
		return false;
	}
}
