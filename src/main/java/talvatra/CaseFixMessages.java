/*
 * Static text for the case fix command: names, description, confirmation question and hint, button
 * label and progress title format. The count-based methods use the singular only for exactly one;
 * zero and every larger count get the plural.
 */
package talvatra;

public final class CaseFixMessages {
	public static String getLocalizedName() {
		return DialogMessages.withEllipsis(getCommandName());
	}

	public static String getPlainName() {
		return getCommandName();
	}

	public static String getCommandName() {
		return "Fix";
	}

	public static String getDescription() {
		return "If the selected directory or files are in a abnormal state, this command can help to fix it.";
	}

	/**
	 * For example, 1 yields "...case of 1 file?" and 3 yields "...case of 3 files?".
	 */
	public static String getRevertQuestion(final int changeCount) {
		if (changeCount == 1) {
			return "Do you want to change back the case of " + changeCount
					+ " file?";
		} else {
			return "Do you want to change back the case of " + changeCount
					+ " files?";
		}
	}

	public static String getRevertHint(final int changeCount) {
		if (changeCount == 1) {
			return "You should change the file name back to the original case and, "
					+ "if the case change was intentionally, rename the file in the Repository Browser.";
		} else {
			return "You should change the file names back to the original cases and, "
					+ "if the case changes were intentionally, rename the files in the Repository Browser.";
		}
	}

	public static String getChangeLabel() {
		return "Change";
	}

	/**
	 * UndoCaseChangeOperation passes this to ProgressIterator as the title format.
	 */
	public static String getFixingTitleFormat() {
		return "Fixing {0}";
	}
}
