/*
 * Turns a watched location into a FilteredResource and a settings key. It uses a branch layout
 * from the PathMatcher when asked to.
 */
package talvatra;

public final class SelectionFactory {
  public static LocationSettingsKey createEntry(WatchedLocation watchedLocation, PathMatcher layoutProvider, boolean useMatcher) {
    FilteredResource resource = createSelection(watchedLocation.getName(), watchedLocation.getRoot(), layoutProvider, useMatcher);
    return new LocationSettingsKey(resource, RefreshPolicy.toPolicy(watchedLocation.getDisplayRange()));
  }

  /**
   * A layout is used only when one is found, the location lies inside one of its branches, and
   * useMatcher is set. The resource is then rooted at the layout root and filtered to that
   * branch's relative path. Otherwise it covers the location itself with no layout.
   */
  public static FilteredResource createSelection(String name, RepoUrl location, PathMatcher layoutProvider, boolean useMatcher) {
    TagBranchLayout matchRule = layoutProvider != null ? layoutProvider.findLayout(location, true) : null;
    if (matchRule != null && matchRule.getMatcher().locate(location) != null && useMatcher) {
      RepoUrl matchLocation = matchRule.getRoot();
      BranchLayout matcher = matchRule.getMatcher();
      BranchLocation branch = matcher.locate(location);
      RepositoryPath filter = branch != null ? branch.getRelativePath() : null;
      return new FilteredResource(name, matchLocation, matchRule, filter);
    } else {
      return new FilteredResource(name, location, null, null);
    }
  }
}
