/*
 * Copies the absolute file path of each entry's local root, one per line. As with the other copy
 * actions, create returns null when the context's expirable is unavailable. Every entry is
 * accepted, so any non-empty list enables it.
 */
package talvatra;

import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CopyPathAction extends ClipboardCopyAction {
	@Nullable
	public static CopyPathAction create(@NotNull ActionState actionState,
										@NotNull ActionContext context,
										@NotNull Display display) {
		if (!context.getExpirable().isAvailable()) {
			return null;
		} else {
			return new CopyPathAction(actionState, context, display);
		}
	}

	private CopyPathAction(@NotNull ActionState actionState, @NotNull ActionContext context,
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
		return se.getLocalRoot().getFile().getAbsolutePath();
	}
}
