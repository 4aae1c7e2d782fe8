/*
 * Holds the fixed English labels used by the log view's columns, tabs and window title.
 */
package talvatra;

public final class LogStrings {
  public static String getFileLimitMessage() {
    // Wraps the notice in brackets, giving [File display limited].
    return "[" + "File display limited" + "]";
  }

  public static String getTimeLabel() {
    return "Time";
  }

  /**
   * This is the header of the author column.
   */
  public static String getAuthorLabel() {
    return "Author";
  }

  public static String getPathLabel() {
    return "Path";
  }

  public static String getRevisionLabel() {
    return "Revision";
  }

  public static String getRevisionsLabel() {
    return "Revisions";
  }

  /**
   * This is the header of the commit-message column.
   */
  public static String getCommitMessageLabel() {
    return "Commit Message";
  }

  public static String getRevisionInfoLabel() {
    return "Revision Info";
  }

  public static String getDirectoriesLabel() {
    return "Directories";
  }

  public static String getFilesLabel() {
    return "Files";
  }

  public static String getNameLabel() {
    return "Name";
  }

  public static String getCopyFromLabel() {
    return "Copy From";
  }

  public static String getTitle(String name) {
    // The name goes in brackets before the suffix: for the name trunk the title is [trunk] - Log.
    return "[" + name + "] - " + "Log";
  }

  public static String getFileCountLabel() {
    return "File Count";
  }

  public static String getQueryLabel() {
    return "Query";
  }

  public static String getModifyLabel() {
    return "Modify";
  }

  public static String getEditLabel() {
    return "Edit";
  }
}
