/*
 * Chooses between two labelers. When no layout is found, or the layout found has no root, the
 * plain path labeler is used; otherwise a RootAwareLabeler built on that layout's root is used.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Labels a repository URL relative to the root of the tag/branch layout that holds it (the root
 * itself reads "Root"), or as the whole URL when no complete layout matches.
 */
public final class LayoutPathFormatter implements PathFormatter {
  @NotNull
  private final PathMatcher layouts;

  public LayoutPathFormatter(@NotNull PathMatcher layouts) {
    this.layouts = layouts;
  }

  @Override
  public String label(@NotNull RepoUrl url) {
    TagBranchLayout layout = layouts.findLayout(url, true);
    if (layout == null || layout.getRoot() == null) {
      return PathRevisionLabeler.INSTANCE.label(url);
    }
    return new RootAwareLabeler(layout.getRoot(), PathRevisionLabeler.INSTANCE).label(url);
  }
}
