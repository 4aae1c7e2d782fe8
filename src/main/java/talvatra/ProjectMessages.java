/*
 * Fixed English labels and messages for opening projects and for working-copy and cleanup dialogs.
 * Each getter returns a literal, except the remove and edit working-copy labels, which pass their
 * text through DialogMessages.withEllipsis. The remove label reuses the plain text getter, so it
 * is always that text plus what withEllipsis adds.
 */
package talvatra;

public final class ProjectMessages {
  public static String getOpenProjectLabel() {
    return "Open Project";
  }

  public static String getInCurrentWindowLabel() {
    return "In current window";
  }

  public static String getAskLabel() {
    return "Ask";
  }

  public static String getInNewWindowLabel() {
    return "In new window";
  }

  public static String getRemoveWorkingCopyLabel() {
    return DialogMessages.withEllipsis(getRemoveWorkingCopyText());
  }

  public static String getRemoveWorkingCopyText() {
    return "Remove Working Copy";
  }

  /**
   * Unlike the remove label, the edit text has no separate plain getter.
   */
  public static String getEditWorkingCopyLabel() {
    return DialogMessages.withEllipsis("Edit Working Copy");
  }

  public static String getEditWorkingCopyRootLabel() {
    return "Edit Working Copy Root";
  }

  public static String getCleanUpRequiredLabel() {
    return "Clean up required";
  }

  public static String getUnfinishedOperationMessage() {
    return "Previous operation has not finished; run \'cleanup\' if it was interrupted.";
  }

  public static String getCleanUpPrompt() {
    return "Do you want to proceed with clean up?";
  }

  public static String getCleanUpLabel() {
    return "Clean Up";
  }
}
