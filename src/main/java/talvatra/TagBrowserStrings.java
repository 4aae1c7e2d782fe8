/*
 * Fixed English labels for the tag browser. getHelpText is built from getTitle through
 * DialogMessages.withEllipsis, so changing the title changes the help text as well.
 */
package talvatra;

public final class TagBrowserStrings {
  public static String getTitle() {
    return "Tag Browser";
  }

  public static String getRevisionColumn() {
    return "Revision";
  }

  public static String getRemovedAtColumn() {
    return "Removed At";
  }

  public static String getRefreshLabel() {
    return "Refresh";
  }

  public static String getHelpText() {
    return DialogMessages.withEllipsis(getTitle());
  }

  public static String getBranchesLabel() {
    return "Branches";
  }

  public static String getTagsLabel() {
    return "Tags";
  }

  public static String getSelectLabel() {
    return "Select";
  }

  public static String getRemovedTagsTitle() {
    return "Removed Tags and Branches";
  }
}
