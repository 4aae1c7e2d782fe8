/*
 * Holds one realm's certificate record: a fingerprint, a client certificate file, a password
 * policy object obtained from the store, and an accepted flag. Most accessors synchronize on the
 * instance. The two accept overloads use the same keys, so a written record can be read back. The
 * password goes through the FileMonitorBackend in both directions, not through the writer or
 * reader directly.
 */
package talvatra;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CertState
    implements Visitable {

  private final FileMonitorBackend store;
  private String realm;
  private String fingerprint;
  private File clientCertificate;
  private MasterPasswordPolicy clientCertificatePassword;
  private boolean accepted;

  @NotNull
  public static CertState create(@NotNull String realm, @NotNull FileMonitorBackend repo) {
    return new CertState(realm, repo);
  }

  @NotNull
  public static CertState createWithStore(@NotNull FileMonitorBackend store) {
    return new CertState(store);
  }

  /**
   * Leaves realm null until accept(reader) fills it from the stored record.
   */
  private CertState(FileMonitorBackend store) {
    this.store = store;
  }

  public CertState(@NotNull String realm, FileMonitorBackend store) {
    this.realm = realm;
    this.store = store;
  }

  public synchronized String getRealm() {
    return this.realm;
  }

  @Nullable
  public synchronized String getFingerprint() {
    return this.fingerprint;
  }

  public synchronized void setFingerprint(@Nullable final String value) {
    this.fingerprint = value;
  }

  @Nullable
  public synchronized File getClientCertificate() {
    return this.clientCertificate;
  }

  public synchronized void setClientCertificate(@Nullable final File value) {
    this.clientCertificate = value;
  }

  public MasterPasswordPolicy getClientCertificatePassword() {
    // The password is fetched from the store on first use and cached, so later calls return the
    // same object until accept(reader) replaces it.
    if (clientCertificatePassword == null) {
      clientCertificatePassword = store.getStore();
    }
    return clientCertificatePassword;
  }

  public synchronized boolean isAccepted() {
    return this.accepted;
  }

  public synchronized void setAccepted(boolean accepted) {
    this.accepted = accepted;

    FileStatusUtils.refreshIfNeeded(clientCertificatePassword, accepted);
  }

  @Override
  public void accept(@NotNull final ConfigWriter writer) {
    writer.setString("realm", this.realm);
    writer.setString("fingerprint", this.fingerprint);
    SettingsCodec.putFile(writer, "clientCertificate", this.clientCertificate);
    store.storeValue(writer, "clientCertificatePassword", this.clientCertificatePassword);
    writer.setBoolean("accepted", this.accepted);
  }

  @Override
  public void accept(@NotNull final ConfigReader reader) throws ConfigException {
    // Every key except the password falls back to the current value when it is absent, so reading
    // a partial record keeps the fields already set.
    this.realm = reader.getString("realm", this.realm);
    this.fingerprint = reader.getString("fingerprint", this.fingerprint);
    this.clientCertificate = SettingsCodec.getFile(reader, "clientCertificate", this.clientCertificate);
    // The password has no fallback and becomes whatever the store loads for that key.
    this.clientCertificatePassword = store.loadValue(reader, "clientCertificatePassword");
    // "accepted" wins when present; otherwise "accepted2" is used, and if both are missing the
    // current flag stays.
    this.accepted = reader.getBoolean("accepted", reader.getBoolean("accepted2", this.accepted));
  }

}
