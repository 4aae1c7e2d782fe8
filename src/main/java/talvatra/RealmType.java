package talvatra;

import org.jetbrains.annotations.NotNull;

final class RealmType extends LabelProvider<RealmCredentials> {
  public RealmType() {
    super("Realm");
  }

  @Override
  public String textOf(@NotNull RealmCredentials value) {
    // Shows the realm as the label text.
    return value.getRealm();
  }
}
