/*
 * Table column titled Realm: getText2 casts each row to CertState and shows the value getRealm
 * returns for it.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

final class CertificateRealmColumn
    extends AbstractStringLabelProvider {

  public CertificateRealmColumn() {
    super("Realm");
  }

  @Override
  protected String getText2(@NotNull final Object arg) {
    // Rows must be CertState; the cast fails for anything else.
    return getRealm((CertState) arg);
  }

  protected String getRealm(@NotNull final CertState arg) {
    return arg.getRealm();
  }

}
