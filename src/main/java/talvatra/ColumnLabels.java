/*
 * Supplies fixed English captions for the status table columns and builds the wording for copy,
 * move and drag-and-drop prompts. Every method is static, and the class keeps no state.
 */
package talvatra;

import java.util.List;

/**
 * Contains labels to be used for the columns.
 */
public final class ColumnLabels {
	public static String lastChanged() {
		return "Last Changed";
	}

    public static String copyFrom() {
        return "Copy From";
    }

	public static String externals() {
		return "Ext.";
	}

	public static String lastAuthor() {
		return "Last Author";
	}

	public static String revision() {
		return "Revision";
	}

	public static String lastRev() {
		return "Last Rev.";
	}

	public static String localState() {
		return "Local State";
	}

	public static String lock() {
		return "Lock";
	}

	public static String remoteState() {
		return "Remote State";
	}

	public static String fileTime() {
		return "File Time";
	}

	public static String attributes() {
		return "Attrs.";
	}

	public static String size() {
		return "Size";
	}

	public static String branch() {
		return "Branch";
	}

	public static String changeSet() {
		return "Change Set";
	}

	public static String copyMoveDescription(LocalRoot target, boolean isCopyOperation) {
		StringBuilder message = new StringBuilder();

		// Builds "Copy to '<target>'" or "Move to '<target>'" with no closing period, unlike
		// copyMoveEntriesDescription.
		message.append(isCopyOperation ? "Copy" : "Move").append(" to ").append('\'');

		// A root target is shown as a single slash instead of its path, so moving to the root
		// gives "Move to '/'".
		if (target.isRoot()) {
			message.append('/');
		} else {
			message.append(target.getPath());
		}

		message.append('\'');
		return message.toString();
	}

	public static String copyMoveEntriesDescription(LocalRoot target, List selectedRoots, boolean isCopyOperation) {
		StringBuilder buffer = new StringBuilder();

		buffer.append(isCopyOperation ? "Copy " : "Move ");

		// A single selected root is named, as in "Move 'a' to 'b'.". Any other count, including
		// zero, is shown as a number, so three roots give "Copy 3 entries to 'b'.".
		if (selectedRoots.size() == 1) {
			buffer.append("'");
			// The list is raw, so its one element must be a LocalRoot or this cast throws
			// ClassCastException.
			buffer.append(((LocalRoot)selectedRoots.get(0)).getName());
			buffer.append("'");
		} else {
			buffer.append(selectedRoots.size());
			buffer.append(" entries");
		}

		buffer.append(" to '");
		buffer.append(target.getName());
		buffer.append("'.");

		return buffer.toString();
	}

	/**
	 * gets the cancel text for the drag-and-drop operation.
	 * @return the label/text
	 */
	public static String dragDropTitle() {
		// Reuses the shared cancel label from DialogMessages rather than a separate drag-and-drop
		// string.
		return DialogMessages.getCancel();
	}

	/**
	 * gets the text describing the cancellation of the drag-and-drop operation
	 * @return the label/text
	 */
	public static String dragCancelText() {
		return "Cancel the drag-and-drop operation.";
	}

	public static String modifiedContentAndPropsText() {
		return "Modified (content and properties)";
	}

	public static String modifiedPropsOnlyText() {
		return "Modified (properties only)";
	}

}
