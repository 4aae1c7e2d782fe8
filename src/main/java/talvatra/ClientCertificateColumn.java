/*
 * Certificate table column that shows each CertState's client certificate file as text.
 */
package talvatra;

import java.io.File;

import org.jetbrains.annotations.NotNull;

final class ClientCertificateColumn
    extends AbstractStringLabelProvider {

  public ClientCertificateColumn() {
    super("Client Certificate");
  }

  @Override
  protected String getText2(@NotNull final Object arg) {
    return getCertificatePath((CertState) arg);
  }

  protected String getCertificatePath(@NotNull final CertState arg) {
    final File certificate = arg.getClientCertificate();
    // A row without a certificate yields null. Any other file is shown in the form
    // PathAliases.resolveFile returns.
    return certificate != null ? PathAliases.resolveFile(certificate) : null;
  }

}
