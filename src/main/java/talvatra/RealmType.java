/*
 * Shows RealmCredentials entries by their realm text under the label "Realm".
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

final class RealmType extends LabelProvider<RealmCredentials> {
  public RealmType() {
    super("Realm");
  }

  @Override
  public String getText(@NotNull Object value) {
    return ((RealmCredentials) value).getRealm();
  }
}
