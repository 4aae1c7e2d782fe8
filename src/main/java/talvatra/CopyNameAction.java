/*
 * Copies the name of each entry, one per line. The create factory returns null once the context's
 * expirable is no longer available. Otherwise the private constructor builds the action and calls
 * initialize. Every entry qualifies, so enablement depends only on the base class's target and
 * selection checks.
 */
package talvatra;

import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CopyNameAction extends ClipboardCopyAction {
	@Nullable
	public static CopyNameAction create(@NotNull ActionState actionState,
										@NotNull ActionContext context,
										@NotNull Display display) {
		if (!context.getExpirable().isAvailable()) {
			return null;
		} else {
			return new CopyNameAction(actionState, context, display);
		}
	}

	private CopyNameAction(@NotNull ActionState actionState, @NotNull ActionContext context,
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
		return se.getName();
	}
}
