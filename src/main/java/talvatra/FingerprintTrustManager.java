/*
 * Decides whether a server certificate chain is accepted for one host. When local authorities are
 * enabled, the chain is first validated with PKIX against anchors collected once, at class load,
 * from the platform's default trust managers. Otherwise the leaf certificate's digest is compared
 * with the fingerprint stored for the host and with an optional default. An unmatched fingerprint
 * goes to a FingerprintDialog, and an accepted one is written back to the fingerprint store.
 */
package talvatra;

import java.security.InvalidAlgorithmParameterException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertPathValidator;
import java.security.cert.CertPathValidatorException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.PKIXCertPathValidatorResult;
import java.security.cert.PKIXParameters;
import java.security.cert.TrustAnchor;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Objects;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public final class FingerprintTrustManager implements X509TrustManager {
    private static final Logger2 LOG = Loggers.getLogger("smartgit.transport.http");
    /**
     * Shared by all instances and built once in the static block; it stays null if that setup
     * throws.
     */
    private static PKIXParameters trustParameters;
    private String defaultFingerprint;
    private boolean trustLocalAuthorities;
    String host;
    private StringValueHolder fingerprintStore;
    DialogDisplayer dialogDisplayer;

    // Collects the issuers accepted by the platform's default trust managers
    static {
        LOG.debug("Initializing trusted local authorities");
        try {
            final TrustManagerFactory instance = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            final HashSet<TrustAnchor> keySet = new HashSet<TrustAnchor>();
            // A null KeyStore makes the factory load the platform's default trust store, whose
            // accepted issuers become the anchors. Revocation checking is then turned off on the
            // parameters, so validation needs no CRL or OCSP lookups.
            instance.init((KeyStore)null);
            Arrays.asList(instance.getTrustManagers()).stream().forEach(trustManager -> Arrays.asList(((X509TrustManager)trustManager).getAcceptedIssuers()).stream().forEach(x509Certificate -> {
                LOG.debug(() -> "  adding " + x509Certificate.getSubjectDN());
                keySet.add(new TrustAnchor(x509Certificate, null));
            }));
            (FingerprintTrustManager.trustParameters = new PKIXParameters(keySet)).setRevocationEnabled(false);
        }
        catch (NoSuchAlgorithmException | KeyStoreException | InvalidAlgorithmParameterException ex) {
            // Errors are only logged, so the class still loads and instances can still be created.
            LOG.error(ex.getMessage(), ex);
        }
    }

    public FingerprintTrustManager(final String host, final String defaultFingerprint, final boolean trustLocalAuthorities, final StringValueHolder fingerprintStore, final DialogDisplayer dialogDisplayer) {
        this.host = host;
        this.defaultFingerprint = defaultFingerprint;
        this.trustLocalAuthorities = trustLocalAuthorities;
        this.fingerprintStore = fingerprintStore;
        this.dialogDisplayer = dialogDisplayer;
    }

    public static String computeFingerprint(final X509Certificate x509Certificate, final String algorithm) throws CertificateException {
        // The digest covers the certificate's DER encoding. Each byte becomes two uppercase hex
        // digits, with colons between bytes; for example, bytes 0x0A and 0xFF give "0A:FF".
        final byte[] encoded = x509Certificate.getEncoded();
        MessageDigest messageDigest;
        try {
            messageDigest = MessageDigest.getInstance(algorithm);
        }
        catch (NoSuchAlgorithmException ex) {
            throw new CertificateException("Can't create MD5-digest!");
        }
        byte[] digest = messageDigest.digest(encoded);
        final StringBuffer sb = new StringBuffer();
        for (int i = 0; i < digest.length; ++i) {
            appendHex(digest[i], sb);
            if (i < digest.length - 1) {
                sb.append(":");
            }
        }
        return sb.toString();
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        LOG.debug("getAcceptedIssuers");
        return new X509Certificate[0];
    }

    @Override
    public void checkClientTrusted(final X509Certificate[] chain, final String authType) {
        LOG.debug("checkClientTrusted " + chain + " " + authType);
    }

    @Override
    public void checkServerTrusted(final X509Certificate[] array, final String s) throws CertificateException {
        if (array == null || array.length == 0) {
            return;
        }
        if (this.trustLocalAuthorities && isTrustedByLocalAuthority(array)) {
            LOG.debug(this.host + " trusted by locally trusted authority");
            return;
        }
        // Only the first certificate of the chain is fingerprinted, with the "SHA" digest.
        final String computeFingerprint = computeFingerprint(array[0], "SHA");
        final String fingerprint = this.fingerprintStore.getFingerprint(this.host);
        // With a stored fingerprint, a match on it or on the default is accepted without rewriting
        // the store; a mismatch falls through to the prompt.
        if (fingerprint != null) {
            if (Objects.equals(computeFingerprint, fingerprint) || (this.defaultFingerprint != null && Objects.equals(computeFingerprint, this.defaultFingerprint))) {
                LOG.debug(this.host + " trusted by known fingerprint");
                return;
            }
        }
        else if (this.defaultFingerprint != null && Objects.equals(computeFingerprint, this.defaultFingerprint)) {
            // With nothing stored, a default match is saved for the host, so later checks take the
            // stored-fingerprint branch.
            this.fingerprintStore.setFingerprint(this.host, this.defaultFingerprint);
            LOG.debug(this.host + " trusted by default fingerprint");
            return;
        }
        // Without a displayer the user cannot be asked, so any unmatched fingerprint is rejected.
        if (this.dialogDisplayer == null) {
            LOG.debug(this.host + " not trusted, no dialog displayer set");
            throw new CertificateException("The fingerprint of the server '" + this.host + "' has been rejected by the user (dialog displaying disabled)");
        }
        LOG.debug(this.host + " not trusted, asking user");
        // The dialog is given the new fingerprint and the stored one, which is null on first
        // contact.
        if (!new FingerprintDialog(this, computeFingerprint, fingerprint).isConfirmed()) {
            LOG.debug(this.host + " not trusted, fingerprint rejected by user");
            throw new CertificateException("The fingerprint of the server '" + this.host + "' has been rejected by the user.");
        }
        LOG.debug(this.host + " trusted now by user");
        // Confirmation replaces any previous fingerprint for this host with the new one.
        this.fingerprintStore.setFingerprint(this.host, computeFingerprint);
    }

    private static boolean isTrustedByLocalAuthority(final X509Certificate[] array) {
        Log2.assertTrue(array.length > 0);
        final X509Certificate x509Certificate = array[0];
        try {
            // The whole chain, in the order received, forms the path validated against the shared
            // anchors. Any validation exception is logged and counts as not trusted, so the caller
            // falls back to fingerprints.
            final PKIXCertPathValidatorResult validate = (PKIXCertPathValidatorResult)CertPathValidator.getInstance("PKIX").validate(CertificateFactory.getInstance("X.509").generateCertPath(Arrays.asList(array)), FingerprintTrustManager.trustParameters);
            if (validate == null) {
                LOG.debug(() -> "Validation for " + x509Certificate.getSubjectDN() + " failed");
                return false;
            }
            LOG.debug(() -> "Validation for " + x509Certificate.getSubjectDN() + " succeeded by " + validate.getTrustAnchor().getTrustedCert().getSubjectDN());
            return true;
        }
        catch (CertificateException | NoSuchAlgorithmException | InvalidAlgorithmParameterException | CertPathValidatorException ex) {
            LOG.error("Validation for " + x509Certificate.getSubjectDN() + " failed", ex);
            return false;
        }
    }

    private static void appendHex(final byte b, final StringBuffer sb) {
        final char[] array = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };
        // Masking with 0xF0 before shifting keeps negative bytes in the range 0..15. For example,
        // byte -1 (0xFF) gives index 15 twice, producing "FF".
        sb.append(array[(b & 0xF0) >> 4]);
        sb.append(array[b & 0xF]);
    }
}
