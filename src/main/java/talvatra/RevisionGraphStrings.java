/*
 * Fixed English texts for the revision graph view and its options. A few are built through
 * DialogMessages.withEllipsis or LabelFactory.withColon rather than returned as literals.
 */
package talvatra;

public final class RevisionGraphStrings {

  /**
   * Wraps getRevisionGraphLabel rather than getGraphLabel, so the title is the full revision graph
   * label plus an ellipsis.
   */
  public static String getGraphTitle() {
    return DialogMessages.withEllipsis(getRevisionGraphLabel());
  }

  /**
   * getGraphLabel and getGraphName return the same text independently, so changing one does not
   * change the other.
   */
  public static String getGraphLabel() {
    return "Graph";
  }

  public static String getGraphDescription() {
    return "Show the Revision Graph for the selected file or directory.";
  }

  public static String getRevisionGraphLabel() {
    return "Revision Graph";
  }

  public static String getLogScopeLabel() {
    return "Log Scope";
  }

  public static String getProjectRootLabel() {
    return "Project Root";
  }

  public static String getRepositoryRootLabel() {
    return "Repository Root (/)";
  }

  public static String getPathLabel() {
    return LabelFactory.withColon("Path");
  }

  public static String getReportChildrenLabel() {
    return "Report children";
  }

  public static String getGraphName() {
    return "Graph";
  }

  /**
   * Puts the file name in brackets ahead of the view name; for example, "a.txt" gives "[a.txt] -
   * Revision Graph".
   */
  public static String getGraphWindowTitle(String filename) {
    return "[" + filename + "] - Revision Graph";
  }

  public static String getShowDeadTagsLabel() {
    return "Show Dead Tags and Branches";
  }

  public static String getJoinSameLocationsLabel() {
    return "Join Same Locations";
  }

  public static String getShowMergeArrowsLabel() {
    return "Show Merge Arrows";
  }

  public static String getShowMergeArrowsDescription() {
    return "Show merge arrows.";
  }

  public static String getMergeArrowsLabel() {
    return "Merge Arrows";
  }

  public static String getClearMergeInfoLabel() {
    return "Clear Merge Information";
  }

  public static String getShowMergeSourcesLabel() {
    return "Show Merge Sources";
  }

  public static String getExportHtmlLabel() {
    return DialogMessages.withEllipsis("Export as HTML");
  }
}
