/*
 * Declares the prompts that AuthnCallbackAdapter forwards to, one per kind of credential. The
 * passwordAlreadyPrompted flags tell an implementation whether the realm was already asked in this
 * session. Methods that throw CancelledException let the adapter reset that state. DEFAULT answers
 * every prompt with nothing.
 */
package talvatra;

import java.io.IOException;

import org.apache.subversion.javahl.callback.AuthnCallback;

public interface AuthnCallbackSource
{
  /**
   * Shared instance whose prompts all return null or false.
   */
  AuthnCallbackSource DEFAULT = new NullAuthPromptProvider();

  AuthnCallback.UsernameResult promptUsername( String realm, boolean canSave );

  AuthnCallback.UserPasswordResult promptUserPassword( String realm, String userName, boolean passwordAlreadyPrompted ) throws CancelledException;

  AuthnCallback.SSLServerTrustResult promptSslServerTrust( String realm, AuthnCallback.SSLServerCertFailures failures,
      AuthnCallback.SSLServerCertInfo info, boolean canSave );

  ClientCertificate promptClientCertificate( String realm, boolean passwordAlreadyPrompted ) throws CancelledException;

  AuthnCallback.SSLClientCertPassphraseResult promptClientCertPassphrase( String realm, boolean saveOption ) throws CancelledException;

  /**
   * Asks whether an svn+ssh server's unknown host key is trusted; question shows its fingerprint.
   */
  boolean promptServerKey( String realm, String question );

  TunnelConfig getCredentialStore() throws IOException;
}
