/*
 * Supplies the fixed English texts for the executable-property dialog. Only the property name is
 * passed through Messages.withEllipsis.
 */
package talvatra;

public final class ExecutableStrings {

  public static String getPropertyName() {
    return Messages.withEllipsis("Executable-Property");
  }

  public static String getTitle() {
    return "Change Executable-Property";
  }

  public static String getExecutableLabel() {
    return "Executable";
  }

  public static String getNonExecutableLabel() {
    return "Non-Executable";
  }
}
