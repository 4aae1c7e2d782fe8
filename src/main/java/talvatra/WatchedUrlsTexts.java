/*
 * Supplies fixed English strings for the watched-URLs and transactions view: menu labels, refresh
 * options and descriptions. Every member is static and takes no arguments.
 */
package talvatra;

public final class WatchedUrlsTexts {
  public static String getRefreshLabel() {
    return "Refresh";
  }

  public static String getDisplayLabel() {
    return "Display";
  }

  public static String getConfigureWatchedUrlsMenuLabel() {
    // Built from getConfigureWatchedUrlsLabel, so the menu text and the plain label change
    // together and differ only by the added ellipsis.
    return DialogMessages.withEllipsis(getConfigureWatchedUrlsLabel());
  }

  public static String getConfigureWatchedUrlsLabel() {
    return "Configure Watched URLs";
  }

  public static String getSettingsMenuLabel() {
    // Like the menu label above, gets its ellipsis from DialogMessages.withEllipsis.
    return DialogMessages.withEllipsis("Settings");
  }

  public static String getRefreshAfterLoadingLabel() {
    return "Refresh after loading project";
  }

  public static String getRefreshAfterCommandLabel() {
    return "Refresh after a command changed the working copy";
  }

  public static String getRepeatedRefreshLabel() {
    return "Repeatedly refresh transactions (using interval specified in the Preferences)";
  }

  public static String getWatchedUrlsDescription() {
    return "Beside the automatically watched repository of the project root you can specify additional repository URLs to watch. For example, it could be useful to watch repository URLs of externals.";
  }

  public static String getShowBranchesAndTagsLabel() {
    return "Show Branches and Tags";
  }

  public static String getShowBranchesAndTagsDescription() {
    return "Show also transactions from branches and from tag creation.";
  }

  public static String getShowAdditionalWatchedUrlsLabel() {
    return "Show Additional Watched URLs";
  }
}
