/*
 * Caches a single TagTree together with a copy of the layout it was built for.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public final class TagTreeCache {
  private TagTree cachedTree;
  private TagBranchLayout cachedSource;

  public synchronized TagTree getTagTree(@NotNull TagBranchLayout layout, String name, boolean forceReload) {
    if (layout == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    } else {
      // A new tree is built on first use, when TagBranchLayout.isEqual reports a different layout,
      // or on forceReload. Otherwise the cached tree is returned and the name argument is ignored.
      if (this.cachedSource == null || !TagBranchLayout.isEqual(layout, this.cachedSource) || forceReload) {
        this.cachedTree = new TagTree(layout.getMatcher().getRootUrl(), name);
        this.cachedSource = TagBranchLayout.copy(layout);
      }

      return this.cachedTree;
    }
  }
}
