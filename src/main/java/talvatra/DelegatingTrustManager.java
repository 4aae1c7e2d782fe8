package talvatra;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * Wraps an X509 trust manager and forwards every call; the constructor argument must be an
 * X509TrustManager or each call fails with a cast error.
 */
final class DelegatingTrustManager implements X509TrustManager {
   final TrustManager delegate;

   DelegatingTrustManager(TrustManager delegate) {
      this.delegate = delegate;
   }

   @Override
   public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
      ((X509TrustManager)this.delegate).checkClientTrusted(chain, authType);
   }

   @Override
   public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
      ((X509TrustManager)this.delegate).checkServerTrusted(chain, authType);
   }

   @Override
   public X509Certificate[] getAcceptedIssuers() {
      return ((X509TrustManager)this.delegate).getAcceptedIssuers();
   }
}
