/*
 * Supplies the fixed English menu labels for the clipboard copy actions, one static accessor per
 * action, each returning a literal string.
 */
package talvatra;

public final class CopyActionLabels {
	public static String copyNameLabel() {
		return "Copy Name";
	}

	public static String copyPathLabel() {
		return "Copy Path";
	}

	public static String copyRelativePathAndRevisionLabel() {
		return "Copy Relative Path and Revision";
	}

	public static String copyRelativePathLabel() {
		return "Copy Relative Path";
	}

	public static String copyUrlLabel() {
		return "Copy URL";
	}

	public static String copyRevisionNumberLabel() {
		return "Copy Revision Number";
	}
}
