/*
 * Stored settings entry pairing a URL with a client certificate file, a passphrase and a label.
 * The URL is set only by createWith or when read from configuration. An entry counts as valid once
 * both URL and file are present.
 */
package talvatra;

import java.io.File;

import org.jetbrains.annotations.NotNull;

public final class SslClientCertificate extends AbstractStoredValue {

	public static Visitable createEmpty(FileMonitorBackend context) {
		return new SslClientCertificate(context);
	}

	public static SslClientCertificate createWith(String url, FileMonitorBackend context) {
		SslClientCertificate cert = new SslClientCertificate(context);
		cert.url = url;
		return cert;
	}

	private String url;
	private File file;
	private MasterPasswordPolicy passphrase;
	private String label;

	private SslClientCertificate(FileMonitorBackend context) {
		super(context);
	}

	public String getUrl() {
		return url;
	}

	public synchronized File getFile() {
		return file;
	}

	public synchronized void setFile(File file) {
		this.file = file;
	}

	/**
	 * A missing passphrase is replaced by valueOrDefault's result and kept, so later calls return
	 * the same object.
	 */
	@NotNull
	public synchronized MasterPasswordPolicy getPassphrase() {
		passphrase = valueOrDefault(passphrase);
		MasterPasswordPolicy masterPasswordPolicy = passphrase;
		return masterPasswordPolicy;
	}

	/**
	 * BugtrackerSettings drops entries that fail this check when loading.
	 */
	public synchronized boolean isValid() {
		return url != null && file != null;
	}

	public synchronized String getLabel() {
		return label;
	}

	public synchronized void setLabel(String label) {
		this.label = label;
	}

	/**
	 * Writes url, file and passphrase; the label is neither written nor read, so it lasts only in
	 * memory.
	 */
	@Override
	public synchronized void accept(@NotNull ConfigWriter writer) {
		writer.setString("url", url);
		SettingsCodec.putFile(writer, "file", file);
		save(writer, "passphrase", passphrase);
	}

	@Override
	public synchronized void accept(@NotNull ConfigReader reader) throws ConfigException {
		url = reader.getString("url", url);
		file = SettingsCodec.getFile(reader, "file", file);
		// Unlike url and file, the passphrase is read without falling back to its current value.
		passphrase = load(reader, "passphrase");
	}
}
