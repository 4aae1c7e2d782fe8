/*
 * Matches profile rows by realm and wraps the typed filter in wildcards so it matches anywhere in
 * the realm.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

class WildcardFilter extends FilterMatcher {
  final AliasListPanel panel;

  WildcardFilter(final AliasListPanel _panel, final boolean exact) {
    super(exact);
    this.panel = _panel;
  }

  @Override
  public @NotNull CompiledMatcher compile(@NotNull String filter) {
    // match anywhere unless the filter already starts or ends with a wildcard
    if (!filter.startsWith("*") && !filter.startsWith("?")) {
      // For example, "svn" becomes "*svn*" and "?x" becomes "?x*". An empty filter becomes "*" and
      // gains nothing more, since it then ends with "*".
      filter = "*" + filter;
    }
    if (!filter.endsWith("*") && !filter.endsWith("?")) {
      filter = filter + "*";
    }
    return super.compile(filter);
  }

  @Override
  public String toText(final @NotNull Object profile) {
    return ((RepositoryProfile) profile).getRealm();
  }
}
