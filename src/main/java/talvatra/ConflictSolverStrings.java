/*
 * Supplies fixed English texts for the conflict solver's menus, its next and previous conflict
 * actions, and the warning shown when closing with unresolved conflicts.
 */
package talvatra;

public final class ConflictSolverStrings {

	public static String getEditMenuLabel() {
		return "Edit";
	}

	public static String getFileMenuLabel() {
		return "File";
	}

	public static String getGoToMenuLabel() {
		return "Go To";
	}

	public static String getViewMenuLabel() {
		return "View";
	}

	public static String getWindowMenuLabel() {
		return "Window";
	}

	public static String getUnresolvedConflictsTitle() {
		return "Unresolved Conflicts";
	}

	public static String getCloseConfirmMessage() {
		return "Do you want to close the Conflict Solver?";
	}

	public static String getUnresolvedWarningMessage() {
		return "Not all conflicts have been resolved.";
	}

	public static String getDontWarnAgainLabel() {
		return "Don't warn me again";
	}

	public static String getNextConflictLabel() {
		return "Next Conflict";
	}

	/**
	 * Same text as the long label, unlike the previous-conflict pair below, which abbreviates its
	 * short form.
	 */
	public static String getNextConflictShortLabel() {
		return "Next Conflict";
	}

	public static String getNextConflictTooltip() {
		return "Go to next conflict.";
	}

	public static String getPreviousConflictLabel() {
		return "Previous Conflict";
	}

	public static String getPreviousConflictShortLabel() {
		return "Prev. Conflict";
	}

	public static String getPreviousConflictTooltip() {
		return "Go to previous conflict.";
	}

	public static String getOpenBaseFileLabel() {
		return "Open Base File";
	}
}
