/*
 * Returns a fixed label string for resetting values to default.
 */
package talvatra;

public final class ResetLabels {
  public static String getResetText() {
    return "Reset to Default";
  }

}
