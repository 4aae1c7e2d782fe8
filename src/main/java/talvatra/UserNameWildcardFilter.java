/*
 * Filters user name rows by matching the typed text against each RealmCredentials realm.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

class UserNameWildcardFilter
    extends FilterMatcher {

  final UserNameSettingsPanel owner;

  UserNameWildcardFilter(UserNameSettingsPanel owner, boolean isRegEx) {
    super(isRegEx);
    this.owner = owner;
  }

  @NotNull
  @Override
  public CompiledMatcher compile(@NotNull String input) {
    // Adds '*' to each end that lacks a '*' or '?'. For example, 'corp' becomes '*corp*' and
    // 'corp?' becomes '*corp?'.
    if (!input.startsWith("*") && !input.startsWith("?")) {
      input = "*" + input;
    }
    if (!input.endsWith("*") && !input.endsWith("?")) {
      input += "*";
    }
    return super.compile(input);
  }

  public String getRealm(@NotNull RealmCredentials arg) {
    return arg.getRealm();
  }

  @Override
  public String toText(@NotNull Object arg) {
    // Rows must be RealmCredentials, because the cast is unchecked.
    return getRealm((RealmCredentials) arg);
  }

}
