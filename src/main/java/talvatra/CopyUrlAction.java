/*
 * Copies each entry's repository URL as text, one per line. The action enables only for entries
 * that have a URL, and formatEntry returns null when there is none.
 */
package talvatra;

import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CopyUrlAction extends ClipboardCopyAction {
	@Nullable
	public static CopyUrlAction create(@NotNull ActionState actionState,
									   @NotNull ActionContext context, @NotNull Display display) {
		if (!context.getExpirable().isAvailable()) {
			return null;
		} else {
			return new CopyUrlAction(actionState, context, display);
		}
	}

	private CopyUrlAction(@NotNull ActionState actionState, @NotNull ActionContext context,
						  @NotNull Display display) {
		super(actionState, context, display);

		initialize();
	}

	@Override
	protected boolean isApplicable(AbstractEntry se) {
		return se.getUrl() != null;
	}

	@Override
	protected String formatEntry(AbstractEntry se) {
		RepoUrl url = se.getUrl();
		return url != null ? url.asString() : null;
	}
}
