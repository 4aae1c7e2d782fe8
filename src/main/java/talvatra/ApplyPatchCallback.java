/*
 * Per-file callback for the pass that really applies the patch; singlePatch returns false for
 * every file and ignores its arguments.
 */
package talvatra;

import org.apache.subversion.javahl.callback.PatchCallback;

class ApplyPatchCallback implements PatchCallback {

	final PatchApplier applier;

	ApplyPatchCallback(PatchApplier applier) {
		super();
		this.applier = applier;
	}

	public boolean singlePatch(String patchPath, String rejectPath, String workingPath) {
		return false;
	}
}
