/*
 * Holds fixed English labels and descriptions for the file-view filter options, as label and
 * description pairs. It also holds the table-columns menu text and a note about slow columns.
 * Every member is static and takes no arguments.
 */
package talvatra;

public final class FilesViewTexts {
  public static String getSubdirectoriesLabel() {
    return "Files from Subdirectories";
  }

  public static String getSubdirectoriesDescription() {
    return "If selected, files from subdirectories will be shown, otherwise only those from the current directory.";
  }

  public static String getIgnoredLabel() {
    return "Ignored Files";
  }

  public static String getIgnoredDescription() {
    return "If selected, ignored files will be shown.";
  }

  public static String getUnversionedLabel() {
    return "Unversioned Files";
  }

  public static String getUnversionedDescription() {
    return "If selected, unversioned files will be shown.";
  }

  public static String getUnchangedLabel() {
    return "Unchanged Files";
  }

  public static String getUnchangedDescription() {
    return "If selected, unchanged files will be shown.";
  }

  public static String getRemoteChangedLabel() {
    return "Remote Changed Files";
  }

  public static String getRemoteChangedDescription() {
    return "When selected, remotely changed files will be shown, regardless of their local state. The remote state has to be loaded.";
  }

  public static String getTableColumnsMenuLabel() {
    // The ellipsis suffix comes from DialogMessages.withEllipsis, as with the other menu labels in
    // this package.
    return DialogMessages.withEllipsis("Table Columns");
  }

  public static String getSlowColumnsNote() {
    // The column names are taken from PropertyLabels and ColumnLabels at call time, so the note
    // always uses the same wording as the column headers it names.
    return "Please note that columns '" + PropertyLabels.getMimeTypeLabel() + "', '" + PropertyLabels.getEolLabel() + "', '" + PropertyLabels.getKeywordsLabel() + "', '" + PropertyLabels.getNeedsLockLabel() + "', '" + PropertyLabels.getExecutableLabel() + "' and '" + PropertyLabels.getMergeInfoLabel() + "' require additional SVN operations and therefore slow down scanning. '" + ColumnLabels.lastChanged() + "', '" + ColumnLabels.externals() + "' and '" + ColumnLabels.copyFrom() + "' also decrease scanning speed.";
  }

  public static String getChangeSetFilesLabel() {
    return "Files Assigned to Change Set";
  }

  public static String getChangeSetFilesDescription() {
    return "If selected, files assigned to a Change Set will be shown.";
  }
}
