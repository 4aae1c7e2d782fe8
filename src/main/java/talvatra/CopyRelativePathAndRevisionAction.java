/*
 * Copies each entry as its relative path, adding a comma and the revision number when one is
 * known. The path comes from CopyRelativePathAction.relativePath, so both actions format paths the
 * same way.
 */
package talvatra;

import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CopyRelativePathAndRevisionAction extends ClipboardCopyAction {
	@Nullable
	public static CopyRelativePathAndRevisionAction create(@NotNull ActionState actionState,
														   @NotNull ActionContext context,
														   @NotNull Display display) {
		if (!context.getExpirable().isAvailable()) {
			return null;
		} else {
			return new CopyRelativePathAndRevisionAction(actionState, context, display);
		}
	}

	private CopyRelativePathAndRevisionAction(@NotNull ActionState actionState,
											  @NotNull ActionContext context,
											  @NotNull Display display) {
		super(actionState, context, display);

		initialize();
	}

	@Override
	protected boolean isApplicable(AbstractEntry se) {
		return true;
	}

	@Override
	protected String formatEntry(AbstractEntry se) {
		String res = CopyRelativePathAction.relativePath(se);

		// With path src/a and revision 42, the line is "src/a,42". Without a revision only the
		// path is copied, so every entry stays applicable.
		Long rev = se.getRevision();
		if (rev != null) {
			res = res + "," + rev;
		}

		return res;
	}
}
