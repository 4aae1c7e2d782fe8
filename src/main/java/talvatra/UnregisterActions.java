/*
 * Builds the label of the Unregister menu entry, with an ellipsis added by
 * DialogMessages.withEllipsis.
 */
package talvatra;

/**
 * Texts of the Help menu entry that removes the registered license.
 */
public final class UnregisterActions {

  private UnregisterActions() {
  }

  public static String getUnregisterLabel() {
    return DialogMessages.withEllipsis("Unregister");
  }
}
