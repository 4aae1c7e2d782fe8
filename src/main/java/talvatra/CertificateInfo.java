/*
 * Holds a server URL with the MD5 and SHA fingerprints of its certificate. An instance is built
 * either from a live X509Certificate through FingerprintTrustManager, or as an all-null instance
 * that a ConfigReader then fills. The two accept methods write and read the same three keys, url,
 * md5 and sha, and isComplete tells whether all three values are present.
 */
package talvatra;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import org.jetbrains.annotations.NotNull;

public final class CertificateInfo implements Visitable {

  /**
   * Matches on both fingerprints and ignores the URL, so the same certificate stored under another
   * URL still counts as equal.
   */
  public static boolean hasSameFingerprints(CertificateInfo a, CertificateInfo b) {
    boolean md5Equals = a.getMd5Fingerprint().equals(b.getMd5Fingerprint());
    boolean shaEquals = a.getShaFingerprint().equals(b.getShaFingerprint());
    return md5Equals && shaEquals;
  }

  public static Visitable empty() {
    return new CertificateInfo(null, null, null);
  }

  public static CertificateInfo fromCertificate(final String url, final X509Certificate certificate) throws CertificateException {
    return new CertificateInfo(url,
        FingerprintTrustManager.computeFingerprint(certificate, "MD5"),
        FingerprintTrustManager.computeFingerprint(certificate, "SHA"));
  }

  private String url;
  private String md5Fingerprint;
  private String shaFingerprint;

  private CertificateInfo(final String url, final String md5Fingerprint, final String shaFingerprint) {
    this.url = url;
    this.md5Fingerprint = md5Fingerprint;
    this.shaFingerprint = shaFingerprint;
  }

  @Override
  public String toString() {
    return url + " (md5=" + md5Fingerprint + ";sha=" + shaFingerprint + ")";
  }

  public String getUrl() {
    return url;
  }

  public String getMd5Fingerprint() {
    return md5Fingerprint;
  }

  public String getShaFingerprint() {
    return shaFingerprint;
  }

  public boolean isComplete() {
    return url != null && md5Fingerprint != null && shaFingerprint != null;
  }

  @Override
  public void accept(@NotNull ConfigWriter configWriter) {
    configWriter.setString("url", url);
    configWriter.setString("md5", md5Fingerprint);
    configWriter.setString("sha", shaFingerprint);
  }

  @Override
  public void accept(@NotNull ConfigReader configReader) {
    // Each stored value falls back to the current field, so a missing key leaves that field as it
    // was, e.g. null in an instance from empty().
    url = configReader.getString("url", url);
    md5Fingerprint = configReader.getString("md5", md5Fingerprint);
    shaFingerprint = configReader.getString("sha", shaFingerprint);
  }
}
