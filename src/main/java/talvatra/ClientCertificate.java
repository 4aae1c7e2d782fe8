/*
 * Immutable pair of a client certificate file and whether its passphrase may be stored.
 */
package talvatra;

import java.io.File;

public class ClientCertificate
{
  private final File file;
  private final boolean mayStorePassphrase;

  public ClientCertificate( File file, boolean mayStorePassphrase )
  {
    this.file = file;
    this.mayStorePassphrase = mayStorePassphrase;
  }

  public File getFile()
  {
    return file;
  }

  public boolean isMayStorePassphrase()
  {
    return mayStorePassphrase;
  }
}
