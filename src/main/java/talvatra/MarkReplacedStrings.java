/*
 * Fixed user-facing texts for the mark-replaced action and its confirmation dialog.
 */
package talvatra;

public final class MarkReplacedStrings {
	public static String getActionName() {
		return DialogMessages.withEllipsis(getTitle());
	}

	public static String getTitle() {
		return "Mark Replaced";
	}

	public static String getConfirmation(final String path) {
		return "Do you want to mark " + path + " as replaced?";
	}

	public static String getConfirmation(final int count) {
		// A count of 1 reads "1 file"; any other count, 0 included, uses "files".
		return "Do you want to mark " + count + " " + (count == 1 ? "file" : "files") + " as replaced?";
	}

	public static String getDescription() {
		return "Replacing is similar to removing and adding without history, just in one revision.";
	}

	public static String getButtonText() {
		return "Mark";
	}
}
