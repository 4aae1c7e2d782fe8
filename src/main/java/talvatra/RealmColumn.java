/*
 * Realm column that renders each repository profile's realm as styled text. When the realm is in
 * the set given at construction and has local users, a gray suffix lists those users. fillValue
 * builds the styled cell through renderRealm, while getText2 supplies the plain realm string.
 */
package talvatra;

import java.util.Iterator;
import java.util.Set;

import com.miratra.app.gui.ActionBuilder;
import com.miratra.app.gui.ColorSpec;
import com.miratra.app.gui.ColorValue;
import org.jetbrains.annotations.NotNull;

final class RealmColumn extends AbstractStringLabelProvider {
  private final Set<String> realms;

  public RealmColumn(final Set<String> pRealms) {
    super(CredentialsStrings.getRealmLabel());
    
    this.realms = pRealms;
  }

  protected void renderRealm(@NotNull RepositoryProfile entry, @NotNull ActionBuilder b) {
    final String realm = entry.getRealm();
    b.append(realm);
    b.append(new ColorSpec(ColorValue.GRAY));
    final Set realmUsers = entry.getRealmUsers();
    // Users are listed in natural sort order, each one quoted. For example, realm R with users bob
    // and al gives "R (for local 'al',  'bob')"; the double space comes from ", " followed by "
    // '".
    if (realmUsers.size() > 0 && this.realms.contains(realm)) {
      b.append(" (for local");
      for (final Iterator iterator = CollectionUtils.naturalSortedCopy(realmUsers).iterator(); iterator.hasNext(); ) {
        final String name = (String) iterator.next();
        b.append(" '" + name + "'");
        if (iterator.hasNext()) b.append(", ");
      }
      b.append(")");
    }
  }

  protected String getRealmText(@NotNull RepositoryProfile entry) {
    return entry.getRealm();
  }

  @Override
  protected void fillValue(@NotNull Object element, @NotNull ActionBuilder builder) {
    renderRealm((RepositoryProfile) element, builder);
  }

  @Override
  protected String getText2(@NotNull Object object) {
    return getRealmText((RepositoryProfile) object);
  }

}
