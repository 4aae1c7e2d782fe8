/*
 * Copies each entry's path relative to its working copy root, and exposes that conversion as
 * relativePath so the path-and-revision action produces identical paths.
 */
package talvatra;

import java.io.File;

import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CopyRelativePathAction extends ClipboardCopyAction {
	@Nullable
	public static CopyRelativePathAction create(@NotNull ActionState actionState,
												@NotNull ActionContext context,
												@NotNull Display display) {
		if (!context.getExpirable().isAvailable()) {
			return null;
		} else {
			return new CopyRelativePathAction(actionState, context, display);
		}
	}

	private CopyRelativePathAction(@NotNull ActionState actionState, @NotNull ActionContext context,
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
		return relativePath(se);
	}

	/**
	 * Strips one leading slash and turns an empty result into ".", then passes it through File so
	 * separators become the platform's own. For example, "/src/a" becomes "src/a" and "/" becomes
	 * ".".
	 */
	public static String relativePath(AbstractEntry se) {
		String path = se.getLocalRoot().getRelativePath();
		if (path.startsWith("/")) {
			path = path.substring(1);
		}

		if (path.length() == 0) {
			path = ".";
		}

		return new File(path).getPath();
	}
}
