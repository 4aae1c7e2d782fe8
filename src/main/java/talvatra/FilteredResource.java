/*
 * Describes a named repository location and decides whether a log URL belongs to it. The location
 * can be narrowed to one branch path within a trunk, branches and tags layout. Fields are final,
 * and the layout is copied at construction.
 */
package talvatra;

import java.util.Objects;

public final class FilteredResource {
  public FilteredResource(String name, @org.jetbrains.annotations.NotNull RepoUrl location, @org.jetbrains.annotations.Nullable TagBranchLayout matchRule, RepositoryPath filter) {
    if (location == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    } else {
      if (matchRule != null) {
        // A layout must be rooted at or above the location it narrows.
        Log2.assertTrue(matchRule.getRoot().contains(location));
      }

      this.name = name;
      this.location = location;
      this.matchRule = matchRule != null ? TagBranchLayout.copy(matchRule) : null;
      this.filter = filter;
    }
  }

  @Override
  public String toString() {
    return this.name + " (" + this.location + ")";
  }

  @Override
  public boolean equals(Object o) {
    if (!(o instanceof FilteredResource)) {
      return false;
    } else {
      FilteredResource that = (FilteredResource)o;
      return Objects.equals(this.name, that.name) && Objects.equals(this.location, that.location) && TagBranchLayout.isEqual(this.matchRule, that.matchRule) && Objects.equals(this.filter, that.filter);
    }
  }

  /**
   * Hashes only name and location. Both are also compared in equals, so equal instances still get
   * equal hashes.
   */
  @Override
  public int hashCode() {
    int result = this.name != null ? this.name.hashCode() : 0;
    result = 31 * result + (this.location != null ? this.location.hashCode() : 0);
    return result;
  }

  public String getName() {
    return this.name;
  }

  public RepoUrl getLocation() {
    return this.location;
  }

  public RepositoryPath getFilter() {
    return this.filter;
  }

  /**
   * The trunk, branches and tags layout the resource's URLs are placed with, or null.
   */
  public TagBranchLayout getMatchRule() {
    return this.matchRule;
  }

  /**
   * With both a layout and a filter, a URL inside a branch matches when the filter is an ancestor
   * of, or equal to, that branch's relative path. A URL in no branch falls back to plain
   * containment under the location. A layout without a matcher matches nothing.
   */
  public boolean matches(RepoUrl logUrl) {
    if (this.matchRule != null && this.filter != null) {
      BranchLayout pathMatcher = this.matchRule.getMatcher();
      if (pathMatcher != null) {
        BranchLocation branchLocation = pathMatcher.locate(logUrl);
        return branchLocation == null ? this.location.contains(logUrl) : this.filter.isAncestorOrSelf(branchLocation.getRelativePath());
      } else {
        return false;
      }
    } else {
      return this.location.contains(logUrl);
    }
  }

  private final String name;
  private final RepoUrl location;
  private final TagBranchLayout matchRule;
  private final RepositoryPath filter;
}
