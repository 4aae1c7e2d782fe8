/*
 * Fixed English strings for the log command and its range dialog, with no lookup. The title gets
 * an ellipsis through DialogMessages, the keyword equals the name, and the previous label gets a
 * colon through LabelFactory.
 */
package talvatra;

public final class LogTexts {
	public static String getLogTitle() {
		// Built from getLogName, so changing the name also changes the title and the keyword.
		return DialogMessages.withEllipsis(getLogName());
	}

	public static String getLogKeyword() {
		return getLogName();
	}

	public static String getLogName() {
		return "Log";
	}

	public static String getLogDescription() {
		return "Show the log for the selected file or directory.";
	}

	public static String getDaysLabel() {
		return "Days";
	}

	public static String getWeeksLabel() {
		return "Weeks";
	}

	public static String getMonthsLabel() {
		return "Months";
	}

	public static String getTheLastLabel() {
		return "The Last";
	}

	public static String getToDateLabel() {
		return "To Date";
	}

	public static String getToRevisionLabel() {
		return "To Revision";
	}

	public static String getAllRevisionsLabel() {
		return "To repository creation (all revisions)";
	}

	public static String getConfigurationLabel() {
		return "Configuration";
	}

	public static String getAdvancedLabel() {
		return "Advanced";
	}

	public static String getThePreviousLabel() {
		return LabelFactory.withColon("The Previous");
	}

	public static String getRevisionsLabel() {
		return "Revisions";
	}
}
