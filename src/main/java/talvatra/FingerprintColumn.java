/*
 * Certificate table column that shows each CertState's fingerprint text; a row without one yields
 * null.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

final class FingerprintColumn
    extends AbstractStringLabelProvider {

  public FingerprintColumn() {
    super("Fingerprint");
  }

  @Override
  protected String getText2(@NotNull final Object arg) {
    return getFingerprint((CertState) arg);
  }

  protected String getFingerprint(@NotNull final CertState arg) {
    return arg.getFingerprint();
  }

}
