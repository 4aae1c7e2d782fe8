/*
 * Filters certificate rows by matching the typed text against each CertState's realm.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

class CertificateWildcardFilter
    extends FilterMatcher {

  final CertificateSettingsPanel owner;

  CertificateWildcardFilter(CertificateSettingsPanel owner, boolean isRegEx) {
    super(isRegEx);
    this.owner = owner;
  }

  @NotNull
  @Override
  public CompiledMatcher compile(@NotNull String input) {
    // Adds '*' to each end that lacks a '*' or '?'. For example, 'svn' becomes '*svn*', '?svn'
    // becomes '?svn*', and an empty input becomes '*'.
    if (!input.startsWith("*") && !input.startsWith("?")) {
      input = "*" + input;
    }
    if (!input.endsWith("*") && !input.endsWith("?")) {
      input += "*";
    }
    return super.compile(input);
  }

  public String getRealm(@NotNull final CertState arg) {
    return arg.getRealm();
  }

  @Override
  public String toText(@NotNull final Object arg) {
    // Rows must be CertState, because the cast is unchecked.
    return getRealm((CertState) arg);
  }

}
