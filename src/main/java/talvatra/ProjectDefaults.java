/*
 * Holds the application-wide project defaults read from one XML file, keeps them in memory and
 * writes them back with save. A single ObjectCodec from AppSettings2.createDefaults is kept for
 * the object's whole life. New projects start from a clone of these settings, the tag browser
 * option is read from them, and cache sessions are configured from them.
 */
package talvatra;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Encapsulates global version of the project settings, used for creation of the default cache.
 */
public final class ProjectDefaults implements BranchComparatorHolder, ProjectSettingsProvider {

    /**
     * Logger for failures while reading the project defaults file; passed to the reporting helpers
     * below.
     */
    private static final Logger2 log = Loggers.getLogger("talvatra.project-defaults");

    /**
     * Null until a read succeeds or getSettings() is first called; getSettings() then creates an
     * empty instance.
     */
    private AppSettings2 settings;
    /**
     * The same file that load read is the one that save overwrites.
     */
    private final File file;
    /**
     * The type registry used to parse the file, clone settings for new projects and build the
     * document written by save.
     */
    private final ObjectCodec defaults;

    /**
     * Reads the project defaults from configFile and always returns an instance, never throws for
     * a bad or absent file. A corrupt file is backed up and reported to licenseListeners; a
     * missing file is only logged. Either way the result starts with empty settings.
     */
    public static ProjectDefaults load(@NotNull File configFile, @NotNull Set licenseListeners) {
        // The same type registry is used for reading, cloning and writing, so all three agree on
        // node names.
        ObjectCodec defaults = AppSettings2.createDefaults();

        // The instance is made before the read so that the parsed settings can be stored straight
        // into its field. If the read fails, this instance is dropped.
        ProjectDefaults settings = new ProjectDefaults(configFile, defaults);
        try {
            // Assigned only after the whole document parses, so a failing read leaves the field
            // null.
            settings.settings = (AppSettings2) XmlDocumentFiles.fromDocument(XmlDocumentFiles.readFile(configFile), defaults,
                XmlDescriptionErrorHandler.getInstance());
            // The only path that returns the instance holding the parsed settings.
            return settings;
        } catch (final ConfigException e) {
            // A ConfigException and an XmlLookupException are handled alike, as a corrupt file: it
            // is backed up and the listeners are told.
            ExceptionReporter.backupCorruptFileAndRecord(e, configFile, log, licenseListeners);
        } catch (final XmlLookupException e) {
            ExceptionReporter.backupCorruptFileAndRecord(e, configFile, log, licenseListeners);
        } catch (final FileNotFoundException e) {
            // A missing file is only logged, and licenseListeners are not told.
            ExceptionReporter.logMissingFile(e, configFile, log);
        }

        // Fallback instance with no settings loaded; getSettings() will supply empty ones on first
        // use.
        return new ProjectDefaults(configFile, defaults);
    }

    /**
     * Private, so instances come only from load.
     */
    private ProjectDefaults(@NotNull File file, @NotNull ObjectCodec defaults) {
        this.file = file;
        this.defaults = defaults;
    }

    @Override
	public BranchComparatorOption getBranchComparatorOption() {
        // Goes through getSettings, so with no file loaded it creates the empty settings first and
        // reads their tag browser settings.
        return getSettings().getTagBrowserSettings();
    }

    /**
     * Never returns null; creates and keeps an empty AppSettings2 on first access.
     */
    @NotNull
    public AppSettings2 getSettings() {
        // Lazy creation; once made, the same instance is returned and later written by save.
        if (settings == null) {
            settings = new AppSettings2();
        }

        return settings;
    }

    /**
     * Returns a copy made through the defaults registry, so changing it does not touch the held
     * settings.
     */
    @NotNull
    public AppSettings2 getSettingsOrDefault() {
        // The clone is taken with the same codec used for reading and writing. On first use, this
        // also creates and keeps the empty settings through getSettings.
        return (AppSettings2) ObjectCloner.cloneObject(getSettings(), defaults);
    }

    /**
     * Builds a cache session from the current settings; working-copy settings are read into the
     * cache only when the expirable reports expired.
     */
    @NotNull
    public SvnSession createSession(Defaults appCachePath, DialogDisplayer displayer, SvnProvider clientFactory, Expirable expirable,
        @NotNull OfflineMode securityHandler) {
        // A fresh client config is made on each call, so sessions never share one.
        final SvnClientConfig cacheOptions = SvnClientConfig.create();
        // The expirable's state is read once, here, at session creation.
        getSettings().applyTo(cacheOptions, expirable.isExpired());
        // The returned session wraps the config, a client session from clientFactory bound to this
        // displayer, the cache path and the offline mode.
        final SvnSession result = SvnSession.createWithDefaultLocator(cacheOptions,
            clientFactory.createSession(null, displayer), appCachePath, securityHandler);
        return result;
    }

    /**
     * Configuration errors while building the document are logged, not thrown; only I/O errors
     * from writing reach the caller.
     */
    public void save()
        throws IOException {
        try {
            // The document is built with the same codec as load, so a saved file reads back with
            // the same node names.
            final var doc = XmlDocumentFiles.toDocument(getSettings(), "TalvaTra Project Defaults", defaults);
            // Written as UTF-8, replacing the whole file.
            XmlDocumentFiles.writeFile(doc, file, "UTF-8");
        } catch (final ConfigException e) {
            // Reported through Log2 rather than this class's logger, and the file is left as it
            // was.
            Log2.logException(e);
        }
    }
}
