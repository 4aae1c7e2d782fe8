/*
 * Defines three fixed filter choices for showing branches, tags or both. Each one pairs a display
 * label, which both getName and toString return, with a one-sentence description. Because the
 * constructor is private and the class is final, these three constants are the only instances, so
 * comparing them by identity is enough.
 */
package talvatra;

import com.miratra.app.gui.Named;

public final class BranchTagFilter implements Named {
  public static final BranchTagFilter BRANCHES_ONLY = new BranchTagFilter("Branches only", "If selected, only branches are shown.");
  public static final BranchTagFilter TAGS_ONLY = new BranchTagFilter("Tags only", "If selected, only tags are shown.");
  public static final BranchTagFilter BRANCHES_AND_TAGS = new BranchTagFilter("Branches and Tags", "If selected, branches and tags are shown.");

  private final String label;
  private final String description;

  private BranchTagFilter(String label, String description) {
    this.label = label;
    this.description = description;
  }

  @Override
  public String getName() {
    return this.label;
  }

  @Override
  public String toString() {
    return this.label;
  }

  public String getDescription() {
    return this.description;
  }
}
