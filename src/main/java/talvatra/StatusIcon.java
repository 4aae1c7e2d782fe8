/*
 * Holds the folder images for each directory status. Each instance loads four images from the
 * directories factory, with row 0 plain, 1 selected, 2 overlay and 3 selected overlay, all in the
 * column given by its StatusKind number. It also registers itself by ChangeType in a static map.
 * Java runs static initializers in textual order, so byState must be declared first, because each
 * constructor writes into it. Instances made in the static blocks are reachable only through
 * forState. UNSCANNED has no change type and is never in the map.
 */
package talvatra;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.Nullable;

public final class StatusIcon {
	private static final Map byState = new HashMap();

	public static final StatusIcon NORMAL = new StatusIcon("normal", StatusKind.NORMAL, ChangeType.NORMAL);

	// these are only registered for the lookup by state
	static {
		new StatusIcon("ignored", StatusKind.IGNORED, ChangeType.IGNORED);
		new StatusIcon("nested-root", StatusKind.IGNORED, ChangeType.NESTED_ROOT);
		new StatusIcon("auxiliary", StatusKind.IGNORED, ChangeType.AUXILIARY);
		new StatusIcon("normal-directory", StatusKind.NORMAL, ChangeType.UNCHANGED_DIR);
		new StatusIcon("external", StatusKind.NORMAL, ChangeType.EXTERNAL);
	}

	public static final StatusIcon CONFLICT = new StatusIcon("conflict", StatusKind.CONFLICT, ChangeType.CONFLICT);
	public static final StatusIcon MISSING = new StatusIcon("missing", StatusKind.MISSING, ChangeType.MISSING);
	public static final StatusIcon UNVERSIONED = new StatusIcon("unversioned", StatusKind.UNVERSIONED, ChangeType.UNVERSIONED);
	public static final StatusIcon MODIFIED = new StatusIcon("modified", StatusKind.MODIFIED, ChangeType.MODIFIED);
	public static final StatusIcon ADDED = new StatusIcon("added", StatusKind.ADDED, ChangeType.ADDED);
	public static final StatusIcon REMOVED = new StatusIcon("removed", StatusKind.REMOVED, ChangeType.REMOVED);
	public static final StatusIcon REPLACED = new StatusIcon("replaced", StatusKind.REPLACED, ChangeType.REPLACED);
	public static final StatusIcon COPIED = new StatusIcon("copied", StatusKind.COPIED, ChangeType.COPIED);
	public static final StatusIcon MOVED = new StatusIcon("moved", StatusKind.MOVED, ChangeType.MOVED);

	static {
		new StatusIcon("historyScheduled", StatusKind.HISTORY_SCHEDULED, ChangeType.HISTORY_SCHEDULED);
		new StatusIcon("historyScheduledModified", StatusKind.HISTORY_SCHEDULED_MODIFIED, ChangeType.HISTORY_SCHEDULED_MODIFIED);
	}

	public static final StatusIcon OBSTRUCTED = new StatusIcon("obstructed", StatusKind.OBSTRUCTED, ChangeType.OBSTRUCTED);

	static {
		new StatusIcon("incomplete", StatusKind.INCOMPLETE, ChangeType.INCOMPLETE);
	}

	public static final StatusIcon REMOTE = new StatusIcon("remote", StatusKind.REMOTE, ChangeType.REMOTE);
	public static final StatusIcon UNSCANNED = new StatusIcon("unscanned", StatusKind.UNSCANNED, null);

	/**
	 * Returns null for null or for any type with no registered icon.
	 */
	public static StatusIcon forState(ChangeType stateKind) {
		return (StatusIcon)byState.get(stateKind);
	}

	private final Image image;
	private final Image selectedImage;
	private final Image overlayImage;
	private final Image selectedOverlayImage;
	private final String label;

	private StatusIcon(String name, int state, @Nullable ChangeType stateKind) {
		label = name;
		image = AppIcons.getDirectories().createImage(0, state);
		selectedImage = AppIcons.getDirectories().createImage(1, state);
		overlayImage = AppIcons.getDirectories().createImage(2, state);
		selectedOverlayImage = AppIcons.getDirectories().createImage(3, state);
		if (stateKind != null) {
			// Each change type may be registered once; a second registration fails the assertion.
			Log2.assertTrue(byState.get(stateKind) == null);
			byState.put(stateKind, this);
		}
	}

	@Override
	public String toString() {
		return label;
	}

	public Image getImage(boolean selected) {
		return getImage(selected, false);
	}

	/**
	 * Example: getImage(true, true) gives the row-3 image and getImage(false, false) the row-0
	 * image.
	 */
	public Image getImage(boolean selected, boolean overlay) {
		if (overlay) {
			return selected ? selectedOverlayImage : overlayImage;
		} else {
			return selected ? selectedImage : image;
		}
	}
}
