/*
 * Holds bug-tracker credentials, SSL server fingerprints, SSL client certificates and a map of
 * string keys, and persists them as one XML document. load builds a type registry whose factories
 * create empty objects, then deserializes the file through it. When the file is missing or
 * unreadable, load falls back to a fresh empty instance. save writes the state back through
 * accept(ConfigWriter). The lookup, add, remove, key and save methods are synchronized on the
 * instance, so scans and replace-by-key updates do not interleave.
 */
package talvatra;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public final class BugtrackerSettings implements Visitable, JiraPreferences {

	/**
	 * The registry is built first because the empty default instance and the deserialized instance
	 * share it, along with the same file, directory and context. A ConfigException or
	 * XmlLookupException is reported as a corrupt file and the empty default is returned. If
	 * neither the settings file nor its fallback name exists, the missing file is logged and the
	 * empty default is also returned.
	 */
	public static BugtrackerSettings load(@NotNull File settingsFile, PasswordStoreHandle passwordStoreHandle, @NotNull Set defaultEncodings) {
		File settingsDir = settingsFile.getParentFile();
		ObjectCodec converterRegistry = createRegistry(settingsFile, passwordStoreHandle, settingsDir);
		BugtrackerSettings result = new BugtrackerSettings(settingsFile, converterRegistry, passwordStoreHandle, settingsDir);
		try {
			result = (BugtrackerSettings) XmlDocumentFiles.fromDocument(readXml(settingsFile), converterRegistry, XmlDescriptionErrorHandler.getInstance());
		} catch (ConfigException | XmlLookupException e) {
			FileLoadErrorHandler.reportCorruptFile(e, settingsFile, LOG, defaultEncodings);
		} catch (FileNotFoundException e) {
			FileLoadErrorHandler.logNotFound(e, settingsFile, LOG);
		}
		return result;
	}

	private static final Logger2 LOG = Loggers.getLogger("sc.bugtracker");

	private final List passwords;
	/**
	 * Both certificate lists keep insertion order and lookups return the first match, so order
	 * decides between overlapping URL prefixes.
	 */
	private final List sslFingerprints;
	private final List sslClientCertificates;
	/**
	 * Maps an id to a stored key string; it is persisted as a sorted id list plus one "key-<id>"
	 * entry per id.
	 */
	private final Map keys;

	private final File settingsFile;
	private final ObjectCodec registry;
	private final FileMonitorBackend context;
	private final File settingsDir;

	private BugtrackerSettings(@NotNull File settingsFile, @NotNull ObjectCodec registry, @NotNull FileMonitorBackend context, @NotNull File settingsDir) {
		this.passwords = new ArrayList();
		this.sslFingerprints = new ArrayList();
		this.sslClientCertificates = new ArrayList();
		this.keys = new HashMap();
		this.settingsFile = settingsFile;
		this.registry = registry;
		this.context = context;
		this.settingsDir = settingsDir;
	}

	public FileMonitorBackend getContext() {
		return context;
	}

	public File getSettingsDir() {
		return settingsDir;
	}

	/**
	 * Linear scan that returns the first credentials whose key equals the argument, or null when
	 * none match.
	 */
	public synchronized BugtrackerCredentials getPassword(@NotNull String key) {
		LOG.debug("Get password for '" + key + "'.");

		for (BugtrackerCredentials pass : (List<BugtrackerCredentials>) passwords) {
			if (Objects.equals(key, pass.getKey())) {
				return pass;
			}
		}
		return null;
	}

	public synchronized void addPassword(@NotNull BugtrackerCredentials password) {
		String key = password.getKey();
		LOG.debug("Add password for '" + key + "'.");

		// Re-adding the very same instance changes nothing. An equal but different object replaces
		// every stored entry with that key and moves to the end of the list, so addPassword keeps
		// one entry per key.
		if (getPassword(key) == password) {
			return;
		}
		removePassword(key);
		passwords.add(password);
	}

	public synchronized void removePassword(@NotNull String key) {
		LOG.debug("Remove password for '" + key + "'.");

		// The iterator's remove drops every entry with the key during the loop without a
		// ConcurrentModificationException.
		for (Iterator iterator = passwords.iterator(); iterator.hasNext(); ) {
			BugtrackerCredentials pass = (BugtrackerCredentials) iterator.next();
			if (Objects.equals(key, pass.getKey())) {
				iterator.remove();
			}
		}
	}

	public synchronized SslClientCertificate getSslClientCertificate(String url) {
		for (SslClientCertificate clientCert : (List<SslClientCertificate>) sslClientCertificates) {
			String certUrl = clientCert.getUrl();
			if (!isPathPrefix(certUrl, url)) {
				continue;
			}

			return clientCert;
		}

		return null;
	}

	/**
	 * Replacement matches the exact URL string, so a certificate for a parent path stays alongside
	 * one for a child path. The new entry goes to the end of the search order; fingerprints follow
	 * the same rule.
	 */
	public synchronized void addSslClientCertificate(SslClientCertificate cert) {
		// Replace existing
		removeSslClientCertificate(cert.getUrl());
		sslClientCertificates.add(cert);
	}

	public synchronized void removeSslClientCertificate(String url) {
		for (Iterator iterator = sslClientCertificates.iterator(); iterator.hasNext(); ) {
			SslClientCertificate cert = (SslClientCertificate) iterator.next();
			if (Objects.equals(cert.getUrl(), url)) {
				iterator.remove();
			}
		}
	}

	public synchronized CertificateInfo getSslFingerprint(String url) {
		for (CertificateInfo fingerprint : (List<CertificateInfo>) sslFingerprints) {
			if (!isPathPrefix(fingerprint.getUrl(), url)) {
				continue;
			}

			return fingerprint;
		}
		return null;
	}

	public synchronized void addSslFingerprint(CertificateInfo fingerprint) {
		// Replace existing
		removeSslFingerprint(fingerprint.getUrl());
		sslFingerprints.add(fingerprint);
	}

	/**
	 * Compares the argument with each fingerprint's URL by exact string equality and removes all
	 * matches.
	 */
	public synchronized void removeSslFingerprint(String fingerprint) {
		for (Iterator iterator = sslFingerprints.iterator(); iterator.hasNext(); ) {
			CertificateInfo sslFingerprint = (CertificateInfo) iterator.next();
			if (Objects.equals(sslFingerprint.getUrl(), fingerprint)) {
				iterator.remove();
			}
		}
	}

	/**
	 * Returns null for an unknown id.
	 */
	public synchronized String getKey(String id) {
		return (String) keys.get(id);
	}

	public synchronized void setKey(String id, String key) {
		keys.put(id, key);

	}

	/**
	 * Serializes through accept(ConfigWriter) under the root name "BugtrackerSettings" and writes
	 * the file as UTF-8. A ConfigException is logged and not rethrown, while an IOException
	 * propagates to the caller.
	 */
	public synchronized void save() throws IOException {
		Document document;
		try {
			document = XmlDocumentFiles.toDocument(this, "BugtrackerSettings", registry);
			XmlDocumentFiles.writeFile(document, settingsFile, "UTF-8");
		} catch (ConfigException dh1) {
			Log2.logException(dh1);
		}
	}

	/**
	 * If the primary file is missing, a second fixed file name in the same directory is tried. If
	 * that is missing too, its FileNotFoundException reaches load.
	 */
	private static Document readXml(@NotNull File file) throws FileNotFoundException, XmlLookupException {
		try {
			return XmlDocumentFiles.readFile(file);
		} catch (FileNotFoundException e) {
			File oldFile = new File(file.getParentFile(), "bucktracker-settings.xml");
			return XmlDocumentFiles.readFile(oldFile);
		}
	}

	/**
	 * Each name maps to a class and a factory that returns an empty object for the reader to fill.
	 * The root factory captures the registry being built, so a deserialized settings object saves
	 * through the same registry. Credentials and client certificates receive the shared context.
	 */
	@NotNull
	private static ObjectCodec createRegistry(File settingsFile, FileMonitorBackend context, File settingsDir) {
		TypeRegistry registry = new TypeRegistry();
		registry.register("BugtrackerSettings", BugtrackerSettings.class, () -> {
			return new BugtrackerSettings(settingsFile, registry, context, settingsDir);
		});
		registry.register("BugtrackerCredentials", BugtrackerCredentials.class, () -> {
			return BugtrackerCredentials.createEmpty(context);
		});
		registry.register("BugtrackerSslFingerprint", CertificateInfo.class, () -> {
			return CertificateInfo.empty();
		});
		registry.register("BugtrackerSslCertificate", SslClientCertificate.class, () -> {
			return SslClientCertificate.createEmpty(context);
		});
		return registry;
	}

	private static boolean isPathPrefix(String prefix, String url) {
		String[] prefixSegments = prefix.split("/");
		String[] urlSegments = url.split("/");
		// A URL with fewer segments cannot match, and this check also keeps the loop index in
		// bounds.
		if (urlSegments.length < prefixSegments.length) {
			return false;
		}
		for (int i = 0; i < prefixSegments.length; ++i) {
			if (prefixSegments[i].equals(urlSegments[i])) {
				continue;
			}
			return false;
		}
		return true;
	}

	@Override
	public void accept(@NotNull ConfigWriter writer) throws ConfigException {
		writer.setCollectionElements("passwords", passwords);
		writer.setCollectionElements("sslFingerprints", sslFingerprints);
		writer.setCollectionElements("sslClientCertificates", sslClientCertificates);
		// Ids are written sorted so the list is stable across saves; the per-id entries follow in
		// map iteration order.
		writer.setCollection("keys", CollectionUtils.naturalSortedCopy(keys.keySet()));
		for (String id : (Set<String>) keys.keySet()) {
			writer.setString("key-" + id, (String) keys.get(id));
		}
	}

	@Override
	public void accept(@NotNull ConfigReader reader) throws ConfigException {
		reader.getCollectionStrict("passwords", passwords);
		// Null credentials produced by the reader are dropped.
		for (Iterator iterator = passwords.iterator(); iterator.hasNext(); ) {
			BugtrackerCredentials pwd = (BugtrackerCredentials) iterator.next();
			if (pwd != null)
				continue;
			iterator.remove();
		}

		reader.getCollectionStrict("sslFingerprints", sslFingerprints);
		for (Iterator iterator = sslFingerprints.iterator(); iterator.hasNext(); ) {
			CertificateInfo sslFingerprint = (CertificateInfo) iterator.next();
			// Keeps only non-null, complete fingerprints; an incomplete one is logged with its URL
			// before removal.
			if (sslFingerprint != null && sslFingerprint.isComplete()) continue;
			if (sslFingerprint != null) {
				LOG.debug("Removing SSL fingerprint for " + sslFingerprint.getUrl() + " (invalid)");
			}
			iterator.remove();
		}

		reader.getCollectionStrict("sslClientCertificates", sslClientCertificates);
		for (Iterator iterator = sslClientCertificates.iterator(); iterator.hasNext(); ) {
			SslClientCertificate clientCert = (SslClientCertificate) iterator.next();
			// Keeps only non-null certificates that have both URL and file; invalid ones are
			// logged before removal.
			if (clientCert != null && clientCert.isValid()) continue;
			if (clientCert != null) {
				LOG.debug("Removing SSL certificate for " + clientCert.getUrl() + " (invalid)");
			}
			iterator.remove();
		}

		// The map is cleared first so ids absent from the file do not survive. Each value's
		// default is the map's current entry, which is null the first time an id is seen.
		keys.clear();
		List ids = (List) reader.getCollection("keys", new ArrayList());
		for (String id : (ArrayList<String>) ids) {
			String key = reader.getString("key-" + id, (String) keys.get(id));
			keys.put(id, key);
		}
	}
}
