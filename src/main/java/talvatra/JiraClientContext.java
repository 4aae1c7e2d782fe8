/*
 * Answers the Credentials callbacks of each JiraClient request from that client's settings. It
 * supplies the user name and password, SSL trust and key managers and the JDK default hostname
 * verifier, and stores SSL errors and a user name in settings. The url argument of every method is
 * only checked for null, so the answers are the same for any address.
 */
package talvatra;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.TrustManager;

import org.jetbrains.annotations.NotNull;

class JiraClientContext implements Credentials {
   final JiraClient client;

   JiraClientContext(JiraClient client) {
      this.client = client;
   }

   @Override
   @NotNull
   public String getUserName(@NotNull String url) throws RequestException {
      if (url == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else {
         String userName;
         try {
            userName = this.client.settings.getUserName();
         } catch (AbortException e) {
            throw new RequestException();
         }

         if (userName == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
         } else {
            return userName;
         }
      }
   }

   @Override
   @NotNull
   public String getPassword(@NotNull String url) throws RequestException {
      if (url == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else {
         String password;
         try {
            password = this.client.settings.getPassword();
         } catch (ProxyAuthException e) {
            throw new RequestException();
         } catch (AbortException e) {
            throw new RequestException();
         }

         if (password == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
         } else {
            return password;
         }
      }
   }

   @Override
   @NotNull
   public TrustManager getTrustManager(@NotNull String url, boolean[] result) {
      if (url == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else {
         // The caller's result array is handed to the trust manager as is, so anything written to
         // it there is visible to the caller.
         return new SslTrustManager(this.client.settings, result);
      }
   }

   @Override
   @NotNull
   public KeyManager getKeyManager(@NotNull String url, boolean[] result) {
      if (url == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else {
         // Receives the same kind of result array as the trust manager, passed on unchanged.
         return new SslKeyManager(this.client.settings, result);
      }
   }

   @Override
   @NotNull
   public HostnameVerifier getHostnameVerifier(@NotNull String url) {
      if (url == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else {
         return HttpsURLConnection.getDefaultHostnameVerifier();
      }
   }

   /**
    * Stores the SSL error in settings and always reports success.
    */
   @Override
   public boolean reportSslError(@NotNull String url, String error) {
      if (url == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else {
         this.client.settings.setSslError(error);
         return true;
      }
   }

   @Override
   public boolean promptCredentials(@NotNull String url, String userName) {
      if (url == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else {
         this.client.settings.setUserName(userName);
         return true;
      }
   }
}
