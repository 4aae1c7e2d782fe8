/*
 * Supplies the fixed user-facing strings for conflict-resolution dialogs. Every method returns a
 * constant, except getMarkResolvedTitle, which passes the Mark Resolved label through
 * DialogMessages.withEllipsis. The label and button texts are separate methods even though they
 * hold the same words.
 */
package talvatra;

public final class ResolveTexts {
  public static String getMarkResolvedTitle() {
    return DialogMessages.withEllipsis(getMarkResolvedLabel());
  }

  public static String getMarkResolvedLabel() {
    return "Mark Resolved";
  }

  public static String getLeaveAsIsText() {
    return "Leave as is";
  }

  public static String getTakeOldText() {
    return "Take old (pristine copy before update/merge)";
  }

  public static String getTakeNewText() {
    return "Take new (pristine copy after update/merge)";
  }

  public static String getTakeWorkingText() {
    return "Take working copy (as it was before update/merge)";
  }

  public static String getContentTitle() {
    return "Content";
  }

  public static String getFileContentTitle() {
    return "File Content";
  }

  public static String getMarkResolvedButton() {
    return "Mark Resolved";
  }
}
