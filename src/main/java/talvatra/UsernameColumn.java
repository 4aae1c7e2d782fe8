/*
 * User name table column that shows each RealmCredentials row's user name; getText casts each row
 * without checking its type.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

final class UsernameColumn
    extends AbstractTextColumn {

  public UsernameColumn() {
    super("Username");
  }

  @Override
  public String getText(@NotNull Object arg) {
    final RealmCredentials realmCredentials = (RealmCredentials) arg;
    return getUsername(realmCredentials);
  }

  public String getUsername(@NotNull final RealmCredentials arg) {
    return arg.getUsername();
  }

}
