/*
 * Action available only for one versioned directory with a URL, chosen in the directory tree. When
 * run, it looks up the layout for that URL through the PathMatcher, falls back to
 * TagBranchLayout.fromRoot, and opens a LayoutReader on the result. The reader's affirm callback
 * later uses isLoaded to decide whether the matcher keeps or drops that same layout object.
 * Nothing else is stored by this action, so all state after the dialog closes lives in the
 * matcher.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Configures the branch/tag layout of the directory selected in the project: the layout reader
 * opens on the layout that applies to the directory's URL, or on the standard layout below it,
 * and the matcher stores or drops the layout once the reader is confirmed.
 */
public final class TagLayoutAction extends ActionHandler2 {
  @NotNull
  final PathMatcher pathMatcher;

  @NotNull
  public static TagLayoutAction create(@NotNull ActionState actionState, @NotNull PathMatcher pathMatcher, @NotNull ActionContext actionContext) {
    return new TagLayoutAction(actionState, pathMatcher, actionContext);
  }

  private TagLayoutAction(@NotNull ActionState actionState, @NotNull PathMatcher pathMatcher, @NotNull ActionContext actionContext) {
    super(actionState, actionContext);
    this.pathMatcher = pathMatcher;
    initialize();
  }

  /**
   * Only a single versioned directory with a repository URL, chosen in the directory tree.
   */
  @Override
  protected boolean isApplicable(ListTargets targets, TargetSet layoutTargets) {
    // Any list target, anything other than a single directory, or a directory that fails allMatch
    // makes the action unavailable before the URL is looked at.
    if (targets.size() > 0 || !layoutTargets.isSingleTarget(true) || !layoutTargets.allMatch()) {
      return false;
    }
    final FileNode2 entry = layoutTargets.getSingleTarget();
    // A directory without a repository URL is rejected, since performWithTargets needs the URL for
    // the lookup.
    return entry != null && entry.getUrl() != null;
  }

  @Override
  protected void perform(ActionState state, ListTargets targets) {
    // Never reached: the action applies to the directory tree only.
    throw new BugException();
  }

  @Override
  protected void performWithTargets(ActionState state, TargetSet layoutTargets) {
    final FileNode2 entry = Log2.requireNonNull(layoutTargets.getSingleTarget());
    final RepoUrl url = Log2.requireNonNull(entry.getUrl());
    TagBranchLayout found = pathMatcher.findLayout(url, false, null);
    // Without a layout, stored or derived from a trunk, branches or tags folder in the URL, the
    // reader starts from the standard one below the directory, which it edits in place.
    final TagBranchLayout layout = found != null ? found : TagBranchLayout.fromRoot(url);
    // The repository root is not known here; the reader then accepts any URL as project root.
    final LayoutReader reader = new LayoutReader(layout, null, url, true, pathMatcher.getDisplayer(), context.getSettings());
    // Only onAffirm is overridden here, so this handler changes the matcher only on confirmation.
    reader.setCallback(new OkCancelHandler() {
      @Override
      protected void onAffirm() {
        // The layout passed to add or removeLayout is the object the reader worked on, so the
        // decision applies to exactly what the dialog showed.
        if (reader.isLoaded()) {
          pathMatcher.add(layout);
        }
        else {
          pathMatcher.removeLayout(layout);
        }
      }
    });
  }
}
