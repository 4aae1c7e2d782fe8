/*
 * Fixed English texts for the relocate action and dialog. title appends an ellipsis to the action
 * name through DialogMessages, and dialogTitle reuses the bare name.
 */
package talvatra;

public final class RelocateStrings {
  public static String title() {
    return DialogMessages.withEllipsis(actionName());
  }

  public static String actionName() {
    return "Relocate";
  }

  public static String fromUrlLabel() {
    return "From URL";
  }

  public static String toUrlLabel() {
    return "To URL";
  }

  public static String dialogTitle() {
    return actionName();
  }

  public static String directoryTitle(String path) {
    return "Relocate Directory " + path;
  }

  public static String helpText() {
    return "Enter the new repository URL if the repository is now accessible at a different one.";
  }
}
