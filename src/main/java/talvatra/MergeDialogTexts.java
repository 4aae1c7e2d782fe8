/*
 * Central source of the merge dialogs' labels, titles and option texts. Several are built from
 * getMerge or getMergeFrom2Sources, so changing those changes the derived label and title too.
 */
package talvatra;

/**
 * User-visible strings for the merge dialogs.
 */
public final class MergeDialogTexts {
  /**
   * The ellipsis marks a label that opens a further dialog.
   */
  public static String getMergeLabel() {
    return DialogMessages.withEllipsis(getMerge());
  }

  public static String getMergeTitle() {
    // The title is the bare word, without the ellipsis that getMergeLabel adds.
    return getMerge();
  }

  public static String getTrunkDescription() {
    return "Merge changes from the trunk, a tag or a branch.";
  }

  public static String getMerge() {
    return "Merge";
  }

  public static String getReverseMerge() {
    return "Reverse merge";
  }

  public static String getMergeFrom() {
    return "Merge From";
  }

  public static String getLocation() {
    return "Location";
  }

  public static String getMergeFrom2Title() {
    // Like getMergeLabel, this title gets its ellipsis from DialogMessages.
    return DialogMessages.withEllipsis(getMergeFrom2Sources());
  }

  public static String getMergeFrom2Sources() {
    return "Merge from 2 Sources";
  }

  public static String getAllRevisions() {
    return "All Revisions (not yet merged)";
  }

  /**
   * The colon is added by LabelFactory, not written in the text.
   */
  public static String getRevisionRange() {
    return LabelFactory.withColon("Revision Range");
  }

  public static String getDestination() {
    return "Destination (Where the result will be stored at)";
  }

  public static String getPath() {
    return "Path";
  }

  public static String getWhichPointsTo() {
    return "which points to ";
  }

  public static String getForceDeletion() {
    return "Force deletion of locally modified files, if necessary (\"Force\")";
  }

  public static String getMixedRevisionWarning() {
    return "Allow operation on mixed-revision working copy (not recommended).";
  }

  public static String getMergeButton() {
    // Separate from getMerge, so the button text can change on its own.
    return "Merge";
  }

  public static String getPreview() {
    return "Preview";
  }

  public static String getRecordOnly() {
    return "Record only (mark revisions as merged, but don't perform the actual merging)";
  }
}
