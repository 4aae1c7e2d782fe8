/*
 * Persistent server settings stored as an XML file. load reads and decodes the file through a type
 * registry built for that path, and falls back to a default instance when the file is missing or
 * fails to decode. Fields are copied to and from the XML by the two accept visitor methods, and
 * save writes them back under a fixed root name in UTF-8. Drive applicabilities and default
 * project settings are created on first access when neither loading nor a setter has supplied
 * them.
 */
package talvatra;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Set;

public final class ServerSettings implements Visitable
{
	private static final Logger2 LOG = Loggers.getLogger("talvatra.server");


	public static ServerSettings load(final File serverSettingsFile, final Set corruptFiles)
	{
		if (serverSettingsFile == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
		}

		if (corruptFiles == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "1" }));
		}

		// The registry is built before reading, so the decoded object and the fallback object both
		// use the same file and registry.
		final ObjectCodec storage = createStorage(serverSettingsFile);

		try {
			return (ServerSettings) XmlDocumentFiles.fromDocument(XmlDocumentFiles.readFile(serverSettingsFile), storage, XmlDescriptionErrorHandler.getInstance());
		} catch (final ConfigException e) {
			// Decode failures are passed to backupCorruptFileAndRecord with corruptFiles, a
			// missing file is only logged, and all three cases end with a default instance; any
			// other exception propagates.
			ExceptionReporter.backupCorruptFileAndRecord(e, serverSettingsFile, ServerSettings.LOG, corruptFiles);
		} catch (final XmlLookupException e) {
			ExceptionReporter.backupCorruptFileAndRecord(e, serverSettingsFile, ServerSettings.LOG, corruptFiles);
		} catch (final FileNotFoundException e) {
			ExceptionReporter.logMissingFile(e, serverSettingsFile, ServerSettings.LOG);
		}

		// The fallback starts with checkStatusCacheNeeded true, closeOutputOnSuccess false,
		// timestamp 0 and both lazy fields null.
		return new ServerSettings(serverSettingsFile, storage);
	}


	private ApplicabilitySettings driveApplicabilities;
	private boolean checkStatusCacheNeeded = true;
	/**
	 * The accept methods neither write nor read the timestamp, so it is not stored in the file and
	 * is 0 after load.
	 */
	private long timestamp;
	private AppSettings2 defaultProjectSettings;
	private boolean closeOutputOnSuccess;

	private final File file;
	private final ObjectCodec storage;


	private ServerSettings(final File serverSettingsFile, final ObjectCodec registry)
	{
		file = serverSettingsFile;
		storage = registry;
	}

	public ApplicabilitySettings getDriveApplicabilities()
	{
		// accept(ConfigWriter) reads this field directly, so it sees null until this getter or
		// loading has set it.
		if (driveApplicabilities == null) {
			driveApplicabilities = new ApplicabilitySettings();
		}
		return driveApplicabilities;
	}

	public boolean isCheckStatusCacheNeeded()
	{
		return checkStatusCacheNeeded;
	}

	public void setCheckStatusCacheNeeded(final boolean checkForStatusCacheNeedsConfiguration)
	{
		checkStatusCacheNeeded = checkForStatusCacheNeedsConfiguration;
	}

	public long getTimestamp()
	{
		return timestamp;
	}

	public void setTimestamp(final long timestamp)
	{
		this.timestamp = timestamp;
	}

	public AppSettings2 getDefaultProjectSettings()
	{
		if (defaultProjectSettings == null) {
			defaultProjectSettings = new AppSettings2();
		}
		return defaultProjectSettings;
	}

	public boolean isCloseOutputOnSuccess()
	{
		return closeOutputOnSuccess;
	}

	public void setCloseOutputOnSuccess(final boolean closeOutputOnSuccess)
	{
		this.closeOutputOnSuccess = closeOutputOnSuccess;
	}

	/**
	 * Each call creates a new CloneRunner over this instance and the shared registry.
	 */
	public CloneRunner createSession()
	{
		final CloneRunner session = new CloneRunner(this, storage);
		if (session == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return session;
	}

	public void save() throws IOException
	{
		// A ConfigException from encoding is logged and swallowed, so save returns normally; an
		// IOException from writing reaches the caller.
		try {
			XmlDocumentFiles.writeFile(XmlDocumentFiles.toDocument(this, "TalvaTra-Server-Settings", storage), file, "UTF-8");
		} catch (final ConfigException e) {
			Log2.logException(e);
		}
	}


	private static ObjectCodec createStorage(final File serverSettingsFile)
	{
		final TypeRegistry r = new TypeRegistry();
		// The factory lambda captures the file and this same registry, so an instance created
		// during decoding saves to the same file with the same codec.
		r.register("ServerSettings", ServerSettings.class, () -> new ServerSettings(serverSettingsFile, r));
		r.register("ServerDriveApplicabilities", ApplicabilitySettings.class, () -> new ApplicabilitySettings());
		// AppSettings2 registers its own types here so that defaultProjectSettings can be decoded.
		AppSettings2.registerAll(r);
		return r;
	}

	@Override
	public void accept(final ConfigWriter visitor) throws ConfigException
	{
		if (visitor == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
		}

		// These keys must match the ones read in accept(ConfigReader); if only one side is
		// renamed, values already stored go unread.
		visitor.setNode("driveApplicabilitySettings", driveApplicabilities);
		visitor.setBoolean("closeOutputOnSuccess", closeOutputOnSuccess);
		visitor.setBoolean("checkForStatusCacheNeedsConfiguration", checkStatusCacheNeeded);
		visitor.setNode("defaultProjectSettings", defaultProjectSettings);
	}

	@Override
	public void accept(final ConfigReader visitor) throws ConfigException
	{
		if (visitor == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
		}

		// Each read is given the current value as its default, so keys missing from the file keep
		// the values set by the constructor.
		driveApplicabilities = (ApplicabilitySettings) visitor.getNode("driveApplicabilitySettings", driveApplicabilities);
		closeOutputOnSuccess = visitor.getBoolean("closeOutputOnSuccess", closeOutputOnSuccess);
		checkStatusCacheNeeded = visitor.getBoolean("checkForStatusCacheNeedsConfiguration", checkStatusCacheNeeded);
		defaultProjectSettings = (AppSettings2) visitor.getNode("defaultProjectSettings", defaultProjectSettings);
	}
}
