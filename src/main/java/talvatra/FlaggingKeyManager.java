package talvatra;

import java.net.Socket;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;

import javax.net.ssl.KeyManager;
import javax.net.ssl.X509KeyManager;

/**
 * Forwards to an X509 key manager and sets aliasRequested on any call, so the caller can tell the
 * TLS handshake consulted client keys.
 */
final class FlaggingKeyManager implements X509KeyManager {
   final boolean[] aliasRequested;
   final KeyManager delegate;

   FlaggingKeyManager(boolean[] aliasRequested, KeyManager delegate) {
      this.aliasRequested = aliasRequested;
      this.delegate = delegate;
   }

   @Override
   public String[] getClientAliases(String keyType, Principal[] issuers) {
      // The flag is set before delegating, so it stays set even if the delegate throws.
      this.aliasRequested[0] = true;
      return ((X509KeyManager)this.delegate).getClientAliases(keyType, issuers);
   }

   @Override
   public String chooseClientAlias(String[] keyTypes, Principal[] issuers, Socket socket) {
      this.aliasRequested[0] = true;
      return ((X509KeyManager)this.delegate).chooseClientAlias(keyTypes, issuers, socket);
   }

   @Override
   public String[] getServerAliases(String keyType, Principal[] issuers) {
      this.aliasRequested[0] = true;
      return ((X509KeyManager)this.delegate).getServerAliases(keyType, issuers);
   }

   @Override
   public String chooseServerAlias(String keyType, Principal[] issuers, Socket socket) {
      this.aliasRequested[0] = true;
      return ((X509KeyManager)this.delegate).chooseServerAlias(keyType, issuers, socket);
   }

   @Override
   public X509Certificate[] getCertificateChain(String alias) {
      this.aliasRequested[0] = true;
      return ((X509KeyManager)this.delegate).getCertificateChain(alias);
   }

   @Override
   public PrivateKey getPrivateKey(String alias) {
      this.aliasRequested[0] = true;
      return ((X509KeyManager)this.delegate).getPrivateKey(alias);
   }
}
