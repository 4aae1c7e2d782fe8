/*
 * Maps each directory change type to a short title and a longer description, built once in a
 * static table and read through two static lookups. The lookups cast the map value and read its
 * field directly. A change type with no entry therefore makes either lookup throw a
 * NullPointerException rather than return null, so every change type that can reach these lookups
 * needs a matching put in the static block.
 */
package talvatra;

import java.util.HashMap;
import java.util.Map;

public final class DirectoryStatusText {
  /**
   * Raw map keyed by change type, with instances of this class as values; it is filled only by the
   * static block and is only read afterwards.
   */
  private static final Map DESCRIPTIONS = new HashMap();

  static {
    DESCRIPTIONS.put(ChangeType.ADDED, new DirectoryStatusText("Added", "Directory is scheduled for addition."));
    DESCRIPTIONS.put(ChangeType.AUXILIARY, new DirectoryStatusText("Auxiliary", "Directory is an intermediate directory between a versioned parent directory and an external subdirectory."));
    DESCRIPTIONS.put(ChangeType.CONFLICTED, new DirectoryStatusText("Conflict", "An updating command lead to conflicting changes in directories' properties."));
    DESCRIPTIONS.put(ChangeType.COPIED, new DirectoryStatusText("Copied", "Directory has been added with history."));

    DESCRIPTIONS.put(ChangeType.HISTORY_SCHEDULED, new DirectoryStatusText("History-Scheduled", "A parent directory has been added with history, which implicitly adds this directory with history."));
    DESCRIPTIONS.put(ChangeType.HISTORY_SCHEDULED_MODIFIED, new DirectoryStatusText("History-Scheduled (Modified)", "A parent directory has been added with history, which implicitly adds this directory with history. " +
        "Also, this directory is modified."));
    DESCRIPTIONS.put(ChangeType.IGNORED, new DirectoryStatusText("Ignored", "Directory is not under version control (exists only locally) and is marked to be ignored."));
    DESCRIPTIONS.put(ChangeType.NESTED_ROOT, new DirectoryStatusText("Nested Root", "The directory is the root of a foreign working copy."));
    DESCRIPTIONS.put(ChangeType.INCOMPLETE, new DirectoryStatusText("Incomplete", "A previous update was not fully performed. Do an update again."));

    DESCRIPTIONS.put(ChangeType.MISSING, new DirectoryStatusText("Missing", "Directory is versioned, but does not exist locally."));
    DESCRIPTIONS.put(ChangeType.MODIFIED, new DirectoryStatusText("Modified", "Directory itself is modified in its properties (compared to its revision in the repository, i.e. to its pristine copy.)"));
    DESCRIPTIONS.put(ChangeType.MOVED, new DirectoryStatusText("Moved", "Directory has been renamed or moved to here from somewhere else."));
    DESCRIPTIONS.put(ChangeType.OBSTRUCTED, new DirectoryStatusText("Obstructed", "A file exists locally, but according to the pristine copy (i.e. to information from the repository) it should be a directory. " +
        "Please backup the file, then remove it and update the directory from repository."));
    DESCRIPTIONS.put(ChangeType.REMOTE, new DirectoryStatusText("Remote", "Directory only exists in the repository. This state is only used for the remote state command."));
    DESCRIPTIONS.put(ChangeType.REMOVED, new DirectoryStatusText("Removed", "Directory is scheduled for removal."));
    DESCRIPTIONS.put(ChangeType.REPLACED, new DirectoryStatusText("Replaced", "Directory has been scheduled for removal and added again."));
    DESCRIPTIONS.put(ChangeType.UNCHANGED, new DirectoryStatusText("Unchanged", "Directory is under version control, not modified and equal to " +
        "its revision in the repository, i.e. to its pristine copy."));
    DESCRIPTIONS.put(ChangeType.UNVERSIONED, new DirectoryStatusText("Unversioned", "Directory is not under version control " +
        "and hence only exists locally."));
  }

  private final String title;
  private final String description;

  /**
   * Returns the short label, for example "Modified" for MODIFIED; a null type or one missing from
   * the table gets null from the map and the field access throws.
   */
  public static String getTitle(ChangeType type) {
    return ((DirectoryStatusText) DESCRIPTIONS.get(type)).title;
  }

  /**
   * Same lookup as getTitle, returning the longer explanatory sentence, with the same failure for
   * unmapped types.
   */
  public static String getDescription(ChangeType type) {
    return ((DirectoryStatusText) DESCRIPTIONS.get(type)).description;
  }

  /**
   * Private, so the only instances are the ones stored in the static table.
   */
  private DirectoryStatusText(String title, String description) {
    this.title = title;
    this.description = description;
  }
}
