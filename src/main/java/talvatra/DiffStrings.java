/*
 * Supplies the titles of the two patch actions, each built from a fixed English title by
 * DialogMessages.withEllipsis.
 */
package talvatra;

/**
 * Titles of the actions that create a unified diff (patch).
 */
public final class DiffStrings {

  /**
   * Only static use; the private constructor keeps instances from being made.
   */
  private DiffStrings() {
  }

  /**
   * Diff of the local changes of the selected working copy directory.
   */
  public static String getDiffLocalTitle() {
    return DialogMessages.withEllipsis("Create Patch");
  }

  /**
   * Diff between two repository URLs.
   */
  public static String getDiffUrlsTitle() {
    return DialogMessages.withEllipsis("Create Patch Between URLs");
  }
}
