/*
 * Returns fixed English captions for the conflict-solver settings, one literal per method with no
 * lookup or formatting.
 */
package talvatra;

public final class ConflictSolverLabels {

  public static String getExternalSolverName() {
    return "External Conflict Solver";
  }

  public static String getBuiltInSolverName() {
    return "Built-in Conflict Solver";
  }

  public static String getMergedFileLabel() {
    return "Merged File";
  }

  public static String getMergedTitleLabel() {
    return "Merged Title";
  }

  public static String getRightFileLabel() {
    return "Right File";
  }

  public static String getRightTitleLabel() {
    return "Right Title";
  }

  public static String getLeftFileLabel() {
    return "Left File";
  }

  public static String getLeftTitleLabel() {
    return "Left Title";
  }

  public static String getBaseFileLabel() {
    return "Base File";
  }

  public static String getEncodingLabel() {
    return "Encoding";
  }

  /**
   * Used by ConflictSolverSettingsPage.getTitle as the settings page title.
   */
  public static String getConflictSolversLabel() {
    return "Conflict Solvers";
  }
}
