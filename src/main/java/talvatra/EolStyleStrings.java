/*
 * Supplies the fixed English texts for the EOL-style dialog, its buttons and the property name.
 */
package talvatra;

public final class EolStyleStrings {

  /**
   * Only this name goes through Messages.withEllipsis. All the other texts are returned as plain
   * literals.
   */
  public static String getPropertyName() {
    return Messages.withEllipsis("EOL-Style");
  }

  public static String getTitle() {
    return "Change EOL-Style";
  }

  public static String getPlatformNativeLabel() {
    return "Platform-dependent (Native)";
  }

  public static String getLfLabel() {
    return "LF (Unix, Mac OS X)";
  }

  public static String getCrLabel() {
    return "CR (old Mac OS)";
  }

  public static String getCrLfLabel() {
    return "CR+LF (Windows)";
  }

  public static String getAsIsLabel() {
    return "As is (no conversion)";
  }

  public static String getForceLabel() {
    return "Force";
  }

  public static String getDialogTitle() {
    return "Change EOL-style (line separators)";
  }

  public static String getDescription() {
    return "This property defines which line separators to use when updating or checking out from the repository.";
  }
}
