/*
 * Gives, for each URL, the trust manager, key manager and hostname verifier of an HTTPS
 * connection, plus a feedback call that decides whether to retry. The one-element cancelled array
 * is shared with the returned managers, so a user's cancellation can be told apart.
 */
package talvatra;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.KeyManager;
import javax.net.ssl.TrustManager;

/**
 * Supplies the TLS setup of HTTPS requests per URL. The managers set cancelled[0] when the user
 * cancels a certificate question while the connection is set up.
 */
public interface SslConfigProvider {
    TrustManager getTrustManager(String url, boolean[] cancelled);

    KeyManager getKeyManager(String url, boolean[] cancelled);

    HostnameVerifier getHostnameVerifier(String url);

    /**
     * Records the SSL failure of the last request to url, or clears it with a null error after a
     * successful request; answers whether the failure was handled here, so that the request may
     * be repeated.
     */
    boolean reportSslError(String url, String error);
}
