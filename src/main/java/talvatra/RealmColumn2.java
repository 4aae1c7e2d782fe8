package talvatra;

import org.jetbrains.annotations.NotNull;

final class RealmColumn2
    extends AbstractStringLabelProvider {

  public RealmColumn2() {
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
