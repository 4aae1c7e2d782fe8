/*
 * Bridges JavaHL authentication callbacks to an AuthnCallbackSource. Password and
 * client-certificate prompts remember which realms were already asked, so the source can tell a
 * first prompt from a repeat. A CancelledException clears that mark and becomes a null result. A
 * chosen certificate file is mapped to its realm, so the later passphrase prompt, which receives
 * only a file path, reaches the same realm.
 */
package talvatra;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.subversion.javahl.callback.AuthnCallback;
import org.jetbrains.annotations.NotNull;

public final class AuthnCallbackAdapter implements AuthnCallback
{
  private final AuthnCallbackSource provider;
  private final Set passwordPrompted;
  private final Set certPrompted;
  /**
   * Certificate File to realm; sslClientCertPrompt writes it and sslClientCertPassphrasePrompt
   * reads it.
   */
  private final Map clientCertRealms;

  public AuthnCallbackAdapter( @NotNull AuthnCallbackSource provider )
  {
    passwordPrompted = new HashSet();
    certPrompted = new HashSet();
    clientCertRealms = new HashMap();
    this.provider = provider;
  }

  public AuthnCallback.UsernameResult usernamePrompt( String realm, boolean maySave )
  {
    return provider.promptUsername( realm, true );
  }

  public AuthnCallback.UserPasswordResult userPasswordPrompt( String realm, String username, boolean maySave )
  {
    // Set.add returns false when the realm is already present, so the first prompt for a realm
    // passes false and later ones pass true until a cancel removes the realm.
    boolean passwordAlreadyPrompted = !passwordPrompted.add( realm );

    try
    {
      return provider.promptUserPassword( realm, username, passwordAlreadyPrompted );
    }
    catch( CancelledException ignored )
    {
      // Removing the realm makes the next prompt for it count as a first one again.
      passwordPrompted.remove( realm );
      return null;
    }
  }

  public AuthnCallback.SSLServerTrustResult sslServerTrustPrompt( String realm, AuthnCallback.SSLServerCertFailures failures,
                                                                  AuthnCallback.SSLServerCertInfo info, boolean maySave )
  {
    return provider.promptSslServerTrust( realm, failures, info, false );
  }

  public AuthnCallback.SSLClientCertResult sslClientCertPrompt( String realm, boolean maySave )
  {
    boolean passwordAlreadyPrompted = !certPrompted.add( realm );

    try
    {
      ClientCertificate clientCertificate = provider.promptClientCertificate( realm, passwordAlreadyPrompted );
      if( clientCertificate == null )
        return null;
      // Recorded before returning so the passphrase prompt for this certificate path can look up
      // its realm.
      clientCertRealms.put( clientCertificate.getFile(), realm );
      return new AuthnCallback.SSLClientCertResult( clientCertificate.getFile().getAbsolutePath(),
          clientCertificate.isMayStorePassphrase() );
    }
    catch( CancelledException ignored )
    {
      certPrompted.remove( realm );
      return null;
    }
  }

  public AuthnCallback.SSLClientCertPassphraseResult sslClientCertPassphrasePrompt( String certFile, boolean maySave )
  {
    String realm = (String)clientCertRealms.get( new File( certFile ) );
    // A file never chosen through sslClientCertPrompt has no realm, so the prompt answers null
    // without asking the source.
    if( realm == null )
      return null;

    try
    {
      return provider.promptClientCertPassphrase( realm, false );
    }
    catch( CancelledException ignored )
    {
      // Cancelling the passphrase clears the certificate mark, so the next certificate prompt for
      // this realm is treated as a first prompt.
      certPrompted.remove( realm );
      return null;
    }
  }

  public boolean promptServerKey( String realm, String question )
  {
    return provider.promptServerKey( realm, question );
  }

  public boolean allowStorePlaintextPassword( String s )
  {
    // Plaintext storage is refused here and in allowStorePlaintextPassphrase, whatever the realm.
    return false;
  }

  public boolean allowStorePlaintextPassphrase( String s )
  {
    return false;
  }
}
