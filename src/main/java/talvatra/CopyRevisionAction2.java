/*
 * Copies the revision number of each entry, one per line. The action is enabled for a list only if
 * every item has a revision. formatEntry writes an empty line for an entry without one.
 */
package talvatra;

import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CopyRevisionAction2 extends ClipboardCopyAction {
	@Nullable
	public static CopyRevisionAction2 create(@NotNull ActionState actionState,
											 @NotNull ActionContext context,
											 @NotNull Display display) {
		if (!context.getExpirable().isAvailable()) {
			return null;
		} else {
			return new CopyRevisionAction2(actionState, context, display);
		}
	}

	private CopyRevisionAction2(@NotNull ActionState actionState, @NotNull ActionContext context,
								@NotNull Display display) {
		super(actionState, context, display);

		initialize();
	}

	@Override
	protected boolean isApplicable(AbstractEntry se) {
		return se.getRevision() != null;
	}

	@Override
	protected String formatEntry(AbstractEntry se) {
		Long rev = se.getRevision();
		return rev != null ? rev.toString() : "";
	}
}
