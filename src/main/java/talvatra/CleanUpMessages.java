/*
 * Fixed English strings for the clean-up title, action and menu names, confirmation question and
 * note.
 */
package talvatra;

public final class CleanUpMessages {
  public static String getTitle() {
    // The title is the action name with an ellipsis added by DialogMessages.
    return DialogMessages.withEllipsis(getActionName());
  }

  public static String getQuestion() {
    return "Do you want to clean up your working copy now?";
  }

  public static String getNote() {
    return "Note: This has only effects if your working copy is locked. In this case it will try to complete previously failed local operations.";
  }

  public static String getActionName() {
    return "Clean Up";
  }

  public static String getMenuName() {
    return "Clean Up";
  }
}
