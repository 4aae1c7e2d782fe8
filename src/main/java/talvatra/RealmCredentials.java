/*
 * Holds a realm and a username that are written to and read back from configuration under the keys
 * "realm" and "username".
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public final class RealmCredentials implements Visitable {
  private String realm;
  private String username;

  public static RealmCredentials withRealm(String realm) {
    RealmCredentials c = new RealmCredentials();
    c.realm = realm;
    return c;
  }

  public static RealmCredentials create() {
    return new RealmCredentials();
  }

  /**
   * create() leaves realm null, so getRealm meets its NotNull only after withRealm or a read that
   * supplied a realm.
   */
  public boolean hasRealm() {
    return realm != null;
  }

  @NotNull
  public String getRealm() {
    return realm;
  }

  public String getUsername() {
    return username;
  }

  public void setUsername(String username) {
    this.username = username;
  }

  @Override
  public void accept(@NotNull ConfigWriter writer) {
    writer.setString("realm", realm);
    writer.setString("username", username);
  }

  @Override
  public void accept(@NotNull ConfigReader reader) {
    // The current value is passed as the default, so a missing key keeps the existing value.
    realm = reader.getString("realm", realm);
    username = reader.getString("username", username);
  }
}
