/*
 * Fixed English texts for the revert dialogs and action. getTitle and getLabel reuse
 * getRevertLabel, and getButtonName reuses getActionName, so changing a base getter changes those
 * as well.
 */
package talvatra;

public final class RevertStrings {
  public static String getTitle() {
    return DialogMessages.withEllipsis(getRevertLabel());
  }
  
  public static String getLabel() {
    return getRevertLabel();
  }
  
  public static String getDescription() {
    return "Revert local changes.";
  }

  public static String getRevertLabel() {
    return "Revert";
  }

  public static String getFailedTitle() {
    return "Revert failed";
  }
  
  public static String getRemovedDirectoryMessage() {
    return "File can not be reverted, because it is in removed directory. To revert the file, revert the directory.";
  }

  /**
   * Uses the singular only for a count of exactly one: 1 gives "of 1 entry?", while 0 and 3 give
   * "0 entries?" and "3 entries?".
   */
  public static String getConfirmMessage(int count) {
    StringBuilder buffer = new StringBuilder();
    buffer.append("Are you sure to revert the local changes of ");
    buffer.append(count);
    if (count != 1) {
      buffer.append(" entries");
    } else {
      buffer.append(" entry");
    }
    buffer.append("?");
    return buffer.toString();
  }

  public static String getKeepModificationsHint() {
    // The cancel button is named through DialogMessages.getCancel, so this hint follows that
    // label.
    return "Click " + DialogMessages.getCancel() + " to keep your local modifications.";
  }

  public static String getActionName() {
    return "Revert";
  }

  public static String getButtonName() {
    return getActionName();
  }

  public static String getRecursiveQuestion() {
    return "Do you want to revert local changes recursively?";
  }

  public static String getRecursiveExplanation() {
    return "You may just revert property changes of the selected directory or all changes from all directories and files inside the directory, too.";
  }

  /**
   * Labels for the two answers to the question built by RevertJobFactory.createJob.
   */
  public static String getOnlyDirectoryButton() {
    return "Revert Only This Directory";
  }

  public static String getRecursiveButton() {
    return "Revert Recursively";
  }
}
