/*
 * Supplies fixed display strings for the merge view: titles for the content, properties, state and
 * merge columns, plus titles and descriptions for the subdirectory-files option and the revision
 * graph action, including a shortened revision graph title.
 */
package talvatra;

public final class ColumnTitles {
	public static String contentTitle() {
		return "Content";
	}

	public static String propertiesTitle() {
		return "Properties";
	}

	public static String stateTitle() {
		return "State";
	}

	public static String mergeTitle() {
		return "Merge";
	}

	public static String filesFromSubdirectoriesTitle() {
		return "Files From Subdirectories";
	}

	public static String filesFromSubdirectoriesDescription() {
		return "If selected, files from subdirectories are also shown.";
	}

	public static String revisionGraphTitle() {
		return "Revision Graph";
	}

	public static String revisionGraphDescription() {
		return "Show the revision graph for the selected file.";
	}

	public static String revisionGraphShortTitle() {
		return "Rev. Graph";
	}
}
