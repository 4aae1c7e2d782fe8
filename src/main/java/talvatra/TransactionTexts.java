/*
 * Fixed English strings for the transactions window, its columns, the watched-location dialog and
 * the settings page, each returned by its own static getter so callers do not repeat literals.
 * getNameLabel and getNameFieldLabel return the same text.
 */
package talvatra;

public final class TransactionTexts {
  public static String getMinutesUnit() {
    return "minutes";
  }

  public static String getTransactionsTitle() {
    return "Transactions";
  }

  public static String getAuthorLabel() {
    return "Author";
  }

  public static String getFileCountLabel() {
    return "File/directory count";
  }

  public static String getTimeLabel() {
    return "Time";
  }

  public static String getTrunkBranchTagLabel() {
    return "Trunk/Branch/Tag";
  }

  /**
   * The prefix and unit getters return separate pieces of text, with no number of their own.
   */
  public static String getDisplayRevisionsPrefix() {
    return "Display revisions for the last";
  }

  public static String getDaysUnit() {
    return "days";
  }

  public static String getMaxLimitPrefix() {
    return "But at most";
  }

  public static String getRevisionsLabel() {
    return "Revisions";
  }

  public static String getNameLabel() {
    return "Name";
  }

  public static String getUrlLabel() {
    return "URL";
  }

  public static String getLimitLabel() {
    return "Limit";
  }

  public static String getNameFieldLabel() {
    return "Name";
  }

  public static String getRootUrlLabel() {
    return "Root URL";
  }

  public static String getNameRequiredMessage() {
    return "Please enter a name.";
  }

  public static String getRefreshIntervalLabel() {
    return "Refresh every";
  }

  public static String getRefreshIntervalDescription() {
    // The longest strings here are complete descriptive sentences, not short labels.
    return "Configure the refresh interval used for the standalone Transactions window and the project Transactions view (if automatic refresh is enabled).";
  }

  public static String getProjectIdentifierDescription() {
    return "To distinguish transactions of a project from those of additional URLs which are watched, project transactions will be labeled with the following identifier.";
  }

  public static String getProjectIdentifierLabel() {
    return "Project Identifier";
  }

  public static String getShowForEachRevisionLabel() {
    return "Show For Each Revision";
  }

  public static String getMasterPasswordPromptLabel() {
    return "Ask for Master Password if required (to make sure Transactions can always refresh)";
  }
}
