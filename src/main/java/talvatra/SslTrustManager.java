/*
 * Decides server trust in three steps, each tried only when the previous one did not accept. First
 * the platform's default trust manager, then a fingerprint record stored in the bug tracker
 * settings for the settings' base URL, then a question to the user through the settings'
 * displayer. Fingerprints the user accepts are added and saved at once, so the next handshake to
 * that URL passes at the second step. Client checks and the accepted issuers come only from the
 * platform manager.
 */
package talvatra;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Trusts what the platform trusts; any other server certificate is trusted when its fingerprints
 * were accepted before for the server's URL, or when the user accepts it now (the fingerprints are
 * then stored). A rejection sets cancelled[0].
 */
final class SslTrustManager implements X509TrustManager {
    private static final Logger2 LOG = Loggers.getLogger("sc.jira.ssl");

    private final JiraSettings settings;
    private final boolean[] cancelled;
    @Nullable
    private final X509TrustManager platformTrustManager;

    SslTrustManager(@NotNull JiraSettings settings, @NotNull boolean[] cancelled) {
        this.settings = settings;
        this.cancelled = cancelled;
        // Built once per instance. It is null when the platform offers no X509 trust manager.
        this.platformTrustManager = createPlatformTrustManager();
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // Without a platform manager no client chain is ever trusted.
        if (this.platformTrustManager == null) {
            throw new CertificateException("No trusted authorities available.");
        }
        this.platformTrustManager.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // An empty chain is refused before any check, so chain[0] below always exists.
        if (chain == null || chain.length == 0) {
            throw new CertificateException("The server sent no certificate.");
        }

        if (this.platformTrustManager != null) {
            try {
                this.platformTrustManager.checkServerTrusted(chain, authType);
                return;
            } catch (CertificateException e) {
                LOG.debug("Not trusted by the platform: " + e.getMessage());
            }
        }

        final String url = this.settings.getBaseUrl();
        final BugtrackerSettings bugtrackerSettings = this.settings.getBugtrackerSettings();
        // Only the first certificate in the chain is fingerprinted and compared. The rest of the
        // chain is not looked at.
        final CertificateInfo fingerprints = CertificateInfo.fromCertificate(url, chain[0]);
        final CertificateInfo accepted = bugtrackerSettings.getSslFingerprint(url);
        // A stored record that is not complete is ignored, so the user is asked again.
        if (accepted != null && accepted.isComplete() && CertificateInfo.hasSameFingerprints(accepted, fingerprints)) {
            return;
        }

        final DialogDisplayer displayer = this.settings.getDisplayer();
        // Without a displayer nobody can be asked, so the certificate is refused. cancelled is
        // left unset, because no one rejected it.
        if (displayer == null) {
            throw new CertificateException("The certificate of the server '" + url + "' is not trusted.");
        }

        final X509Certificate certificate = chain[0];
        final DialogRunner question = new DialogRunner() {
            @Override
            protected BaseDialog createDialog() {
                // The dialog is given the issuer and subject names, the URL and the fingerprints
                // computed above.
                return new CertificateTrustDialog(certificate.getIssuerX500Principal().getName(), certificate.getSubjectX500Principal().getName(), true, url, fingerprints, displayer);
            }
        };
        // Anything but a confirmation marks the connection as cancelled by the user before the
        // handshake fails.
        if (!question.isConfirmed()) {
            this.cancelled[0] = true;
            throw new CertificateException("The certificate of the server '" + url + "' has been rejected by the user.");
        }

        // The fingerprints go into the in-memory settings before saving. They are already recorded
        // there even if the save then fails.
        bugtrackerSettings.addSslFingerprint(fingerprints);
        try {
            bugtrackerSettings.save();
        } catch (java.io.IOException e) {
            // A failed save is only logged, and the handshake still succeeds.
            LOG.error(e.getMessage(), e);
        }
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        // Without a platform manager an empty array is answered rather than null.
        return this.platformTrustManager != null ? this.platformTrustManager.getAcceptedIssuers() : new X509Certificate[0];
    }

    @Nullable
    private static X509TrustManager createPlatformTrustManager() {
        try {
            final TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's default trust store.
            factory.init((KeyStore) null);
            for (TrustManager trustManager : factory.getTrustManagers()) {
                if (trustManager instanceof X509TrustManager) {
                    return (X509TrustManager) trustManager;
                }
            }
        } catch (NoSuchAlgorithmException | KeyStoreException e) {
            // On failure the method answers null, and every server then goes straight to the
            // fingerprint and user steps.
            LOG.error(e.getMessage(), e);
        }
        return null;
    }
}
