/*
 * Produces display labels for repository URLs by looking up the URL's layout in the context and
 * choosing a labeler from what it finds.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Labels a repository URL for an action's display: relative to the root of the repository layout
 * that holds it (the root itself reads "Root"), or as the whole URL when no layout is known.
 */
final class ActionNotifier implements PathFormatter {
  @NotNull
  private final ActionContext context;

  ActionNotifier(@NotNull ActionContext context) {
    this.context = context;
  }

  @Override
  public String label(@NotNull RepoUrl url) {
    TagBranchLayout layout = context.getLayouts().findLayout(url, true);
    // With no layout, or a layout without a root, the whole URL is labeled by the shared
    // PathRevisionLabeler.
    if (layout == null || layout.getRoot() == null) {
      return PathRevisionLabeler.INSTANCE.label(url);
    }
    // Builds a new RootAwareLabeler on each call, wrapping the same PathRevisionLabeler.
    return new RootAwareLabeler(layout.getRoot(), PathRevisionLabeler.INSTANCE).label(url);
  }
}
