/*
 * Supplies the fixed English titles for the File, Edit, Go To, View and Merge menus as plain
 * string literals.
 */
package talvatra;

public final class MenuLabels {
  public static String getFileLabel() {
    return "File";
  }

  public static String getEditLabel() {
    return "Edit";
  }

  public static String getGoToLabel() {
    return "Go To";
  }

  public static String getViewLabel() {
    return "View";
  }

  public static String getMergeMenuTitle() {
    return "Merge";
  }
}
