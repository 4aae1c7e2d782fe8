/*
 * Answers the client side of TLS key selection by forwarding each client method to a delegate key
 * manager, or answering null when there is none. The delegate is built on the first call from the
 * client certificate that the bug tracker settings hold for the settings' base URL. Later calls
 * reuse that result, including a null from a failed load, so a broken file is reported once. The
 * server-side methods always answer null, as no server identity is offered.
 */
package talvatra;

import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.X509KeyManager;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Offers the client certificate stored for the server's URL (a PKCS#12 file with its stored
 * passphrase); without one, or when it can't be opened, no client certificate is offered. The file
 * is opened on first use.
 */
final class SslKeyManager implements X509KeyManager {
    private static final Logger2 LOG = Loggers.getLogger("sc.jira.ssl");

    private final JiraSettings settings;
    /**
     * Kept apart from delegate, so that a load which gave null is not repeated on every call.
     */
    private boolean loaded;
    @Nullable
    private X509KeyManager delegate;

    /**
     * @param cancelled not set here, as no question is asked while choosing the certificate
     */
    SslKeyManager(@NotNull JiraSettings settings, @NotNull boolean[] cancelled) {
        this.settings = settings;
    }

    @Override
    public String[] getClientAliases(String keyType, Principal[] issuers) {
        final X509KeyManager keyManager = getDelegate();
        return keyManager != null ? keyManager.getClientAliases(keyType, issuers) : null;
    }

    @Override
    public String chooseClientAlias(String[] keyTypes, Principal[] issuers, Socket socket) {
        final X509KeyManager keyManager = getDelegate();
        return keyManager != null ? keyManager.chooseClientAlias(keyTypes, issuers, socket) : null;
    }

    @Override
    public String[] getServerAliases(String keyType, Principal[] issuers) {
        return null;
    }

    @Override
    public String chooseServerAlias(String keyType, Principal[] issuers, Socket socket) {
        return null;
    }

    @Override
    public X509Certificate[] getCertificateChain(String alias) {
        final X509KeyManager keyManager = getDelegate();
        return keyManager != null ? keyManager.getCertificateChain(alias) : null;
    }

    @Override
    public PrivateKey getPrivateKey(String alias) {
        final X509KeyManager keyManager = getDelegate();
        return keyManager != null ? keyManager.getPrivateKey(alias) : null;
    }

    @Nullable
    private synchronized X509KeyManager getDelegate() {
        // The method is synchronized, so handshakes running at the same time load the key store
        // only once.
        if (!this.loaded) {
            this.loaded = true;
            this.delegate = load();
        }
        return this.delegate;
    }

    @Nullable
    private X509KeyManager load() {
        final String url = this.settings.getBaseUrl();
        final SslClientCertificate certificate = this.settings.getBugtrackerSettings().getSslClientCertificate(url);
        // No stored certificate, or one its own isValid rejects, means no client certificate.
        // Nothing is logged in that case.
        if (certificate == null || !certificate.isValid()) {
            return null;
        }

        final File file = certificate.getFile();
        final String passphrase = certificate.getPassphrase().getPassword();
        try {
            final KeyStore keyStore = CertificateLoader.load(file, passphrase);
            final KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            // The same passphrase opens the key store and its keys. A null passphrase is passed as
            // an empty password.
            factory.init(keyStore, passphrase != null ? passphrase.toCharArray() : new char[0]);
            // The first X509KeyManager among the factory's managers is used. If there is none, the
            // method answers null without logging.
            for (KeyManager keyManager : factory.getKeyManagers()) {
                if (keyManager instanceof X509KeyManager) {
                    return (X509KeyManager) keyManager;
                }
            }
        } catch (IOException | GeneralSecurityException e) {
            // A failure to load the file or set up the factory is logged with the file name. It
            // then counts as no certificate, so the handshake goes ahead without one.
            LOG.error("Could not open the client certificate " + file + ": " + e.getMessage(), e);
        }
        return null;
    }
}
