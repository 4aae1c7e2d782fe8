/*
 * Authentication source that answers nothing. Each prompt returns null, promptServerKey returns
 * false, and getCredentialStore returns null. None of its methods throws CancelledException, so
 * through AuthnCallbackAdapter every prompt yields a null result and no realm is ever recorded for
 * a certificate.
 */
package talvatra;

import org.apache.subversion.javahl.callback.AuthnCallback;

final class NullAuthPromptProvider implements AuthnCallbackSource
{
  @Override
  public AuthnCallback.UsernameResult promptUsername( String realm, boolean maySave )
  {
    return null;
  }

  @Override
  public AuthnCallback.UserPasswordResult promptUserPassword( String realm, String userName, boolean maySave )
  {
    return null;
  }

  @Override
  public AuthnCallback.SSLServerTrustResult promptSslServerTrust( String realm,
      AuthnCallback.SSLServerCertFailures failures, AuthnCallback.SSLServerCertInfo info, boolean maySave )
  {
    return null;
  }

  @Override
  public ClientCertificate promptClientCertificate( String realm, boolean maySave )
  {
    // A null certificate makes the adapter return null before it maps any file to a realm.
    return null;
  }

  @Override
  public AuthnCallback.SSLClientCertPassphraseResult promptClientCertPassphrase( String realm, boolean saveOption )
  {
    return null;
  }

  @Override
  public boolean promptServerKey( String realm, String question )
  {
    return false;
  }

  @Override
  public TunnelConfig getCredentialStore()
  {
    return null;
  }
}
