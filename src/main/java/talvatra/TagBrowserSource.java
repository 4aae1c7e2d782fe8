/*
 * Bundles the repository context, path matcher, log cache, UI settings and callbacks used by the
 * tag browser. Every argument except the callbacks is null-checked in parameter order, and the
 * error gives the failing index. The sort comparator is not stored here; it is delegated to the
 * given holder, so a change made through this source changes it there.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public final class TagBrowserSource implements BranchComparatorHolder {
  private final RepositoryContext2 repo;
  private final PathMatcher cache;
  private final RepositoryLogCache logs;
  private final UiSettings filters;
  private final BranchComparatorHolder parent;
  private final Callbacks prefs;

  public TagBrowserSource(@NotNull RepositoryContext2 repo, @NotNull PathMatcher cache, @NotNull RepositoryLogCache logs, @NotNull UiSettings filters, @NotNull BranchComparatorHolder comparatorHolder, Callbacks prefs) {
    if (repo == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    } else if (cache == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    } else if (logs == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
    } else if (filters == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
    } else if (comparatorHolder == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
    } else {
      // prefs is the only argument that may be null, and it is stored as given.
      this.prefs = prefs;
      this.repo = repo;
      this.cache = cache;
      this.logs = logs;
      this.filters = filters;
      this.parent = comparatorHolder;
    }
  }

  @Override
  public BranchComparatorOption getBranchComparatorOption() {
    // Always delegates to the holder; this object keeps no comparator of its own.
    return this.parent.getBranchComparatorOption();
  }

  public RepositoryContext2 getRepo() {
    return this.repo;
  }

  /**
   * TagBrowserNode hands this matcher to LayoutDismisser when it opens the browser.
   */
  public PathMatcher getCache() {
    return this.cache;
  }

  public RepositoryLogCache getLogs() {
    return this.logs;
  }

  public UiSettings getFilters() {
    return this.filters;
  }

  public Callbacks getPrefs() {
    return this.prefs;
  }
}
