/*
 * Returns fixed English strings for menu and item titles. Many methods return the same text under
 * different names: six give "Window", three "File" and three "View". Changing a title therefore
 * means changing every method that returns it.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Titles of the menus and of the common menu items.
 */
public final class MenuTitles {

	private MenuTitles() {
	}

	@NotNull
	public static String file() {
		return "File";
	}

	@NotNull
	public static String fileMenu() {
		return "File";
	}

	@NotNull
	public static String getFileTitle() {
		return "File";
	}

	@NotNull
	public static String editMenu() {
		return "Edit";
	}

	@NotNull
	public static String getEditMenuTitle() {
		return "Edit";
	}

	@NotNull
	public static String viewMenu() {
		return "View";
	}

	@NotNull
	public static String getViewMenuTitle() {
		return "View";
	}

	@NotNull
	public static String getViewTitle() {
		return "View";
	}

	@NotNull
	public static String windowMenu() {
		return "Window";
	}

	@NotNull
	public static String getWindowMenuTitle() {
		return "Window";
	}

	@NotNull
	public static String getWindowTitle() {
		return "Window";
	}

	/**
	 * Despite the plural names, windows, getWindows and getWindowsTitle return the singular
	 * "Window", the same as windowMenu.
	 */
	@NotNull
	public static String windows() {
		return "Window";
	}

	@NotNull
	public static String getWindows() {
		return "Window";
	}

	@NotNull
	public static String getWindowsTitle() {
		return "Window";
	}

	@NotNull
	public static String export() {
		return "Export";
	}

	@NotNull
	public static String refresh() {
		return "Refresh";
	}

	@NotNull
	public static String getRefreshMenuTitle() {
		return "Refresh";
	}

	@NotNull
	public static String history() {
		return "History";
	}

	@NotNull
	public static String getHistory() {
		return "History";
	}

	@NotNull
	public static String getHistoryTitle() {
		return "History";
	}

	@NotNull
	public static String getBranches() {
		return "Branches";
	}

	/**
	 * Written with a space, "Change Set", unlike the method name.
	 */
	@NotNull
	public static String getChangesetTitle() {
		return "Change Set";
	}

	@NotNull
	public static String getCommitMenuTitle() {
		return "Commit";
	}

	@NotNull
	public static String getCompareMenuTitle() {
		return "Compare";
	}

	/**
	 * getExitLabel and getExitTitle share the text "Exit"; both must change together to stay the
	 * same.
	 */
	@NotNull
	public static String getExitLabel() {
		return "Exit";
	}

	@NotNull
	public static String getExitTitle() {
		return "Exit";
	}

	@NotNull
	public static String getFilesTitle() {
		return "Files";
	}

	@NotNull
	public static String getFilterMenuTitle() {
		return "Filter";
	}

	@NotNull
	public static String getHelpMenuTitle() {
		return "Help";
	}

	@NotNull
	public static String getHelpTitle() {
		return "Help";
	}

	@NotNull
	public static String getKnownMenuTitle() {
		return "Known";
	}

	@NotNull
	public static String getLocks() {
		return "Locks";
	}

	@NotNull
	public static String getLocksTitle() {
		return "Locks";
	}

	/**
	 * getNewWindowLabel and getWindowNewTitle return the same text.
	 */
	@NotNull
	public static String getNewWindowLabel() {
		return "New Window";
	}

	@NotNull
	public static String getWindowNewTitle() {
		return "New Window";
	}

	@NotNull
	public static String getOptionsTitle() {
		return "Options";
	}

	@NotNull
	public static String getProperties() {
		return "Properties";
	}

	@NotNull
	public static String getPropertiesTitle() {
		return "Properties";
	}

	@NotNull
	public static String getRepositoryTitle() {
		return "Repository";
	}

	@NotNull
	public static String getRevisionTitle() {
		return "Revision";
	}

	@NotNull
	public static String getToolbarsTitle() {
		return "Toolbars";
	}

	@NotNull
	public static String getToolsTitle() {
		return "Tools";
	}

	@NotNull
	public static String getTransactionMenuTitle() {
		return "Transactions";
	}

	@NotNull
	public static String getViewsTitle() {
		return "Views";
	}

	@NotNull
	public static String closeTitle() {
		return "Close";
	}

	/**
	 * The only sentence among these strings; it is tooltip text, not a title.
	 */
	@NotNull
	public static String closeTooltip() {
		return "Close the window";
	}
}
