/*
 * Static source of the user-visible texts for the annotate command, its dialog, its tabs and its
 * revision menu. Most methods return a fixed literal. The command name feeds both getName and the
 * ellipsis form, and the two tab labels come from shared log texts.
 */
package talvatra;

public final class AnnotateStrings {

  /**
   * Command name with DialogMessages' ellipsis suffix appended; getName returns the same name
   * without it.
   */
  public static String getMnemonicName() {
    return DialogMessages.withEllipsis(getCommandName());
  }

  public static String getName() {
    return getCommandName();
  }

  public static String getDescription() {
    return "Show an annotated view of the selected file.";
  }

  public static String getCommandName() {
    return "Annotate";
  }

  public static String getShowViewLabel() {
    return "Show annotated view";
  }

  public static String getRangeTooltip() {
    return "Select how far back in the past the annotate shall reach.";
  }

  public static String getNoRevisionsMessage() {
    return "No revisions to display.";
  }

  public static String getRevisionColumn() {
    return "Revision";
  }

  public static String getNextRevisionLabel() {
    return "Go to Next Revision";
  }

  /**
   * Title of the revision menu built in RevisionActions; it has the same text as the column label
   * above.
   */
  public static String getRevisionHeader() {
    return "Revision";
  }

  public static String getPreviousRevisionLabel() {
    return "Go to Previous Revision";
  }

  public static String getPrecedingRevisionLabel() {
    return "Go to Preceding Revision";
  }

  public static String getFirstRevisionLabel() {
    return "Go to First Revision";
  }

  public static String getLastRevisionLabel() {
    return "Go to Last Revision";
  }

  /**
   * Both tab labels come from LogTexts rather than from literals here.
   */
  public static String getFileTabLabel() {
    return LogTexts.getConfigurationLabel();
  }

  public static String getRevisionTabLabel() {
    return LogTexts.getAdvancedLabel();
  }

  public static String getForceTextLabel() {
    return "Treat even binary revisions as text (\"force\")";
  }

  public static String getShowFileChangesLabel() {
    return "Show File Changes";
  }

  public static String getShowRevisionChangesLabel() {
    return "Show Revision Changes";
  }

  public static String getViewRevisionLabel() {
    return "View Revision";
  }

  /**
   * Label for the checkbox whose state the dialog hands on as blameAllRevisions.
   */
  public static String getAllRevisionsLabel() {
    return "Annotate contents of all revisions (full detail, slower)";
  }
}
