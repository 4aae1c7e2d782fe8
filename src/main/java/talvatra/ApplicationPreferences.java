/*
 * Holds the application-wide settings tree, reads it from an XML file and writes it back. create
 * builds a value source and a type codec and starts from an empty instance. When the file parses,
 * that instance is replaced by the one the codec decodes, whose root factory gives it the same
 * file, codec, value source and password backend. Reading and writing go through the two accept
 * methods, which map each section to a named child node. create must then run initDateFormat and
 * initSpellCheckSettings; most section getters create an empty section on first access and keep
 * it, so the next save writes it.
 */
package talvatra;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.DateFormat;
import java.util.Random;
import java.util.Set;

public final class ApplicationPreferences implements Visitable, ActivatableListener {

    /**
     * Logger handed to the corrupt-file and missing-file reporting in create.
     */
    private static final Logger2 LOG = Loggers.getLogger("talvatra.preferences");

    /**
     * Target of save, and the base directory for getLicenseLocator.
     */
    private final File file;
    /**
     * Codec from createRegistry that maps element names to classes; save, newSettingsWriter and
     * the root factory all use this one instance.
     */
    private final ObjectCodec registry;
    private final ValueSource serializer;
    /**
     * Reads and writes the proxy password in the accept methods, and supplies the store used when
     * none was read.
     */
    private final FileMonitorBackend passwordCrypter;

    /**
     * Set by save just before encoding and read back from the "version" string.
     */
    private String version;

    private StartupSettings startupSettings;
    private OpenProjectSettings projectSettings;
    private ViewSettings2 uiSettings;
    private SvnSettings actionSettings;
    private ProductImpl updateCheckSettings;
    private HttpProxySettings proxySettings;
    private MasterPasswordPolicy proxyPassword;
    private LicenseSettings licenseSettings;
    private LicenseLocator licenseLocator;
    private DateFormatSettings dateFormatSettings;
    private DateFormatProvider dateFormat;
    private TextEditorSettings globalTextComponentSettings;
    private MergeSettings defaultViewSettings;
    private RefreshSettings2 transactionSettings;
    private PatchUrlsSettings globalPatchUrlsSettings;
    private SpellCheckSettings spellCheckSettings;
    private MacIntegrationSettings shellIntegrationSettings;
    private CacheOptions debugSettings;
    private String uid;
    /**
     * Null means no value was read or set; isSkip85CompatibilityCheck replaces null with FALSE on
     * first read.
     */
    private Boolean skip85CompatibilityCheck;
    /**
     * Three states: null means never chosen, which isEnabled treats as off and
     * isSendStacktracesUnset reports.
     */
    private Boolean sendStacktraces;
    /**
     * Created lazily by getName and stored as "machineId", so once saved it stays the same across
     * loads.
     */
    private String machineId;

    /**
     * A null argument throws IllegalArgumentException naming its index, 0 to 3. A ConfigException
     * or XmlLookupException goes to ExceptionReporter.backupCorruptFileAndRecord along with the
     * recorded set, and a missing file is only logged. In both cases the empty default instance is
     * kept, so startup continues with defaults.
     */
    public static ApplicationPreferences create(File file, Set recorded, AppPaths directories, FileMonitorBackend backend) {
        if (file == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (recorded == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        if (directories == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        }
        if (backend == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
        }

        // The value source wraps a PathResolver over the application directories; the same
        // instance goes to the codec and to the preferences, so reading and writing share it.
        ValueSource valueSource = SettingsCodec.createContext(new PathResolver(directories));

        ObjectCodec registry = createRegistry(file, valueSource, backend);

        // Default returned when reading fails; replaced below on success.
        ApplicationPreferences preferences = new ApplicationPreferences(file, registry, valueSource, backend);

        try {
            Document inputSource = XmlDocumentFiles.readFile(file);
            // The cast holds because save writes the root as "Preferences", which createRegistry
            // maps to this class.
            preferences = (ApplicationPreferences) XmlDocumentFiles.fromDocumentWith(inputSource, registry, valueSource, XmlDescriptionErrorHandler.getInstance());
        } catch (ConfigException | XmlLookupException e) {
            ExceptionReporter.backupCorruptFileAndRecord(e, file, LOG, recorded);
        } catch (FileNotFoundException e) {
            ExceptionReporter.logMissingFile(e, file, LOG);
        }

        // Both initializers run on whichever instance survived, and only after loading, because
        // they work from the loaded sections; getDateFormat fails until initDateFormat has run.
        preferences.initDateFormat();
        preferences.initSpellCheckSettings(directories);

        return preferences;
    }

    /**
     * Called only by create and by the codec's root factory; every section starts null and is
     * filled by accept(ConfigReader) or by the lazy getters.
     */
    private ApplicationPreferences(File file, ObjectCodec registry, ValueSource serializer, FileMonitorBackend passwordCrypter) {
        if (file == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (registry == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        if (serializer == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        }
        if (passwordCrypter == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
        }
        this.file = file;
        this.registry = registry;
        this.serializer = serializer;
        this.passwordCrypter = passwordCrypter;
    }

    @Override
    public boolean isEnabled() {
        // Null counts as disabled, so only an explicit TRUE turns sending on.
        return Boolean.TRUE.equals(this.sendStacktraces);
    }

    @Override
    public void setActive(boolean active) {
        // After this call the flag is no longer null, so isSendStacktracesUnset becomes false and
        // accept(ConfigWriter) writes the choice.
        this.sendStacktraces = active;
    }

    @Override
    public String getName() {
        // The remainder is below 4294967295, so the hex string has at most eight digits; for
        // example an absolute value of 4294967296 leaves 1 and gives "1".
        if (this.machineId == null) {
            this.machineId = Long.toHexString(Math.abs(new Random().nextLong()) % 4294967295L);
        }
        return this.machineId;
    }

    public DateFormatSettings getDateFormatSettings() {
        // Like most section getters below, this one never returns null: a missing section is
        // created empty, stored, and written by the next save.
        if (this.dateFormatSettings == null) {
            this.dateFormatSettings = new DateFormatSettings();
        }
        DateFormatSettings dateFormatSettings = this.dateFormatSettings;
        if (dateFormatSettings == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return dateFormatSettings;
    }

    public DateFormatProvider getDateFormat() {
        // There is no lazy default here: dateFormat is set only by initDateFormat, which create
        // calls after loading.
        Log2.requireNonNull(this.dateFormat);
        DateFormatProvider dateFormat = this.dateFormat;
        if (dateFormat == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return dateFormat;
    }

    public TextEditorSettings getGlobalTextComponentSettings() {
        if (this.globalTextComponentSettings == null) {
            this.globalTextComponentSettings = new TextEditorSettings();
        }
        TextEditorSettings textComponentSettings = this.globalTextComponentSettings;
        if (textComponentSettings == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return textComponentSettings;
    }

    public MergeSettings getDefaultViewSettings() {
        if (this.defaultViewSettings == null) {
            this.defaultViewSettings = new MergeSettings();
        }
        MergeSettings mergeSettings = this.defaultViewSettings;
        if (mergeSettings == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return mergeSettings;
    }

    public RefreshSettings2 getTransactionSettings() {
        if (this.transactionSettings == null) {
            this.transactionSettings = new RefreshSettings2();
        }
        RefreshSettings2 transactionApplicationSettings = this.transactionSettings;
        if (transactionApplicationSettings == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return transactionApplicationSettings;
    }

    public SpellCheckSettings getSpellCheckSettings() {
        if (this.spellCheckSettings == null) {
            this.spellCheckSettings = new SpellCheckSettings();
        }
        SpellCheckSettings spellCheckSettings = this.spellCheckSettings;
        if (spellCheckSettings == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return spellCheckSettings;
    }

    public MacIntegrationSettings getShellIntegrationSettings() {
        if (this.shellIntegrationSettings == null) {
            this.shellIntegrationSettings = new MacIntegrationSettings();
        }
        MacIntegrationSettings macIntegrationSettings = this.shellIntegrationSettings;
        if (macIntegrationSettings == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return macIntegrationSettings;
    }

    public String getUid() {
        return this.uid;
    }

    public void setUid(String value) {
        this.uid = value;
    }

    public boolean isSkip85CompatibilityCheck() {
        // A missing value is pinned to FALSE and stored, so later reads and saves see FALSE.
        if (this.skip85CompatibilityCheck == null) {
            this.skip85CompatibilityCheck = Boolean.FALSE;
        }
        return this.skip85CompatibilityCheck;
    }

    public void setSkip85CompatibilityCheck(Boolean value) {
        this.skip85CompatibilityCheck = value;
    }

    public StartupSettings getStartupSettings() {
        if (this.startupSettings == null) {
            this.startupSettings = new StartupSettings();
        }
        StartupSettings startupSettings = this.startupSettings;
        if (startupSettings == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return startupSettings;
    }

    public OpenProjectSettings getProjectSettings() {
        if (this.projectSettings == null) {
            this.projectSettings = new OpenProjectSettings();
        }
        OpenProjectSettings openProjectSettings = this.projectSettings;
        if (openProjectSettings == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return openProjectSettings;
    }

    public ViewSettings2 getUiSettings() {
        if (this.uiSettings == null) {
            this.uiSettings = new ViewSettings2();
        }
        ViewSettings2 uISettings = this.uiSettings;
        if (uISettings == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return uISettings;
    }

    /**
     * The locator of the licence file, which lies next to the preferences.
     */
    public LicenseLocator getLicenseLocator() {
        if (this.licenseLocator == null) {
            // Uses the parent of the absolute path, so a bare relative name such as "prefs.xml"
            // still yields a directory instead of null.
            this.licenseLocator = new UnverifiedLicenseLocator(this.file.getAbsoluteFile().getParentFile());
        }
        return this.licenseLocator;
    }

    public LicenseSettings getLicenseSettings() {
        if (this.licenseSettings == null) {
            this.licenseSettings = new LicenseSettings();
        }
        LicenseSettings licenseSettings = this.licenseSettings;
        if (licenseSettings == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return licenseSettings;
    }

    public SvnSettings getActionSettings() {
        if (this.actionSettings == null) {
            this.actionSettings = new SvnSettings();
        }
        SvnSettings svnSettings = this.actionSettings;
        if (svnSettings == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return svnSettings;
    }

    public ProductImpl getUpdateCheckSettings() {
        if (this.updateCheckSettings == null) {
            this.updateCheckSettings = new ProductImpl();
        }
        ProductImpl checkRequestConfiguration = this.updateCheckSettings;
        if (checkRequestConfiguration == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return checkRequestConfiguration;
    }

    public HttpProxySettings getProxySettings() {
        if (this.proxySettings == null) {
            this.proxySettings = new HttpProxySettings();
        }
        HttpProxySettings httpProxySettings = this.proxySettings;
        if (httpProxySettings == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return httpProxySettings;
    }

    public MasterPasswordPolicy getProxyPassword() {
        if (this.proxyPassword == null) {
            // When accept(ConfigReader) loaded no password, the backend's store is taken and
            // cached; accept(ConfigWriter) reads the password through this getter.
            this.proxyPassword = this.passwordCrypter.getStore();
        }
        return this.proxyPassword;
    }

    public CacheOptions getDebugSettings() {
        if (this.debugSettings == null) {
            this.debugSettings = new CacheOptions();
        }
        CacheOptions suDebugSettings = this.debugSettings;
        if (suDebugSettings == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return suDebugSettings;
    }

    public void save(String svnVersionNumber) throws IOException {
        // The version is assigned before encoding so the written file carries it; it stays
        // assigned even if the write fails. A ConfigException from encoding or writing is logged,
        // not thrown, while other IOExceptions reach the caller.
        this.version = svnVersionNumber;
        try {
            XmlDocumentFiles.writeFile(XmlDocumentFiles.toDocumentWith(this, "Preferences", this.registry, this.serializer), this.file, "UTF-8");
        } catch (ConfigException exception) {
            Log2.logException(exception);
        }
    }

    /**
     * The codec the preferences are read, copied and written with.
     */
    public ObjectCodec getRegistry() {
        return this.registry;
    }

    /**
     * This object is its own ActivatableListener and exposes the crash-report flag through
     * isEnabled and setActive.
     */
    public ActivatableListener getSettings() {
        return this;
    }

    /**
     * Tells "never chosen" apart from an explicit false, which isEnabled cannot do.
     */
    public boolean isSendStacktracesUnset() {
        return this.sendStacktraces == null;
    }

    public CloneRunner newSettingsWriter() {
        // The runner gets the same codec and value source as save, so it uses the same element
        // names and value handling.
        CloneRunner configWriter = new CloneRunner(this, this.registry, this.serializer);
        if (configWriter == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return configWriter;
    }

    private void initSpellCheckSettings(AppPaths applicationDirectories) {
        // A missing or empty section is replaced by one built from the directories by
        // SpellCheckSettings.create; initialize then runs on whichever section remains.
        if (this.spellCheckSettings == null || this.spellCheckSettings.isEmpty()) {
            this.spellCheckSettings = SpellCheckSettings.create(applicationDirectories);
        }

        this.spellCheckSettings.initialize(applicationDirectories);
    }

    private void initDateFormat() {
        // Goes through the getter so a file without a "dateFormat" node still gets default
        // settings.
        DateFormatSettings setting = getDateFormatSettings();

        // The local names cross the getters they come from, and DateFormatHolder crosses them
        // back. Its getDateTimeFormat therefore returns this getDateTimeFormat value, and its
        // getDateFormat this getDateFormat value.
        DateFormat dateFormat = setting.getDateTimeFormat();
        DateFormat timeFormat = setting.getTimeFormat();
        DateFormat dateTimeFormat = setting.getDateFormat();
        String pattern = setting.getPatternString();
        this.dateFormat = new DateFormatHolder(this, dateFormat, timeFormat, dateTimeFormat, pattern);
    }

    private static ObjectCodec createRegistry(final File file, final ValueSource valueSource, final FileMonitorBackend backend) {
        // Each name is the XML element name for its class, and the factory makes the instance the
        // reader fills.
        TypeRegistry registry = new TypeRegistry();
        // The root factory captures the same file, codec, value source and backend as create, so a
        // decoded instance behaves like the default one.
        registry.register("Preferences", ApplicationPreferences.class, () -> new ApplicationPreferences(file, registry, valueSource, backend));
        ProductImpl.register(registry);
        HttpProxySettings.register(registry);
        SpellCheckSettings.register(registry);
        registry.register("LicenseSettings", LicenseSettings.class, () -> new LicenseSettings());
        registry.register("TransactionApplicationSettings", RefreshSettings2.class, () -> new RefreshSettings2());
        PatchUrlsSettings.registerSettings(registry);
        registry.register("SvnserveSettings", SvnadminSettings.class, () -> new SvnadminSettings());
        registry.register("ProjectSettings", OpenProjectSettings.class, () -> new OpenProjectSettings());
        registry.register("UiSettings", ViewSettings2.class, () -> new ViewSettings2());
        registry.register("AllActionSettings", SvnSettings.class, () -> new SvnSettings());
        registry.register("CheckoutSettings", CheckoutSettings.class, () -> new CheckoutSettings());
        registry.register("RefreshSettings", RefreshSettings3.class, () -> new RefreshSettings3());
        registry.register("StartupSettings", StartupSettings.class, () -> new StartupSettings());
        registry.register("OpenSettings", EditorSettings.class, () -> EditorSettings.create());
        registry.register("CommitSettings", CommitOptions2.class, () -> new CommitOptions2());
        registry.register("RelocateSettings", RelocateHistory.class, () -> new RelocateHistory());
        registry.register("RevisionGraph", RevisionGraphSettings.class, () -> new RevisionGraphSettings());
        registry.register("ViewSettings");
        registry.register("RelocateFromTo", FromToPair.class, () -> FromToPair.createEmpty());
        registry.register("LogSettings", FilterModel.class, () -> new FilterModel());
        registry.register("LogStartSettings", LogStartSettings.class, () -> new LogStartSettings());
        FilterState.register2(registry);
        registry.register("AnnotateSettings", UserInfo.class, () -> new UserInfo());
        registry.register("DateFormatSettings", DateFormatSettings.class, () -> new DateFormatSettings());
        registry.register("ShellIntegrationSettings", MacIntegrationSettings.class, () -> new MacIntegrationSettings());
        registry.register("SuDebugSettings", CacheOptions.class, () -> new CacheOptions());
        registry.register("CompareSettings", IgnoreBinaryMimeSettings.class, () -> new IgnoreBinaryMimeSettings());
        SettingsRegistrar.register(registry);
        registry.register("DirectoryCommand", FileStarterSettings.class, () -> new FileStarterSettings());
        MergeSettings.register(registry);
        registry.register("ConflictSolverSettings", ConflictSolverList.class, () -> new ConflictSolverList());
        registry.register("ConflictSolver", MergeToolSettings.class, () -> new MergeToolSettings());
        ExternalTool.registerTypes(registry);
        TextEditorSettings.registerAll(registry);
        MergeSettings.register(registry);
        registry.register("DockingLayout");
        registry.register("DockingLayouts");
        registry.register("WindowBounds");
        registry.register("Bounds");
        registry.register("ExpanderBounds");
        registry.register("LogBounds");
        registry.register("MergeBounds");
        registry.register("PluginsPreferences");
        registry.register("PluginPreferences");
        registry.register("QColumnSettings");
        registry.register("LargeTreeUiSettings");
        registry.register("TableUiSettings");
        registry.register("TableColumnSortOrder");
        registry.register("ColumnWidth");
        registry.register("TableColumnWidth");
        registry.register("HelpConfiguration");
        registry.register("ExportBackupActionSettings", () -> new ExportSettings());
        registry.register("EditFileSettings", () -> EditorSettings.create());
        registry.register("OpenFileSettings");
        registry.register("ScTextSettings");
        registry.register("ScActionSettings");
        registry.register("ChangeReportSettings");
        registry.register("RevisionGraphColors");
        registry.register("ColorPair");
        return registry;
    }

    @Override
    public void accept(ConfigWriter desc) throws ConfigException {
        if (desc == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        // Sections are written from the fields, not the getters, so a section that was never read
        // or accessed goes to setNode as null.
        desc.setString("version", this.version);
        desc.setNode("startup", this.startupSettings);
        desc.setNode("project", this.projectSettings);
        desc.setNode("uiSettings", this.uiSettings);
        desc.setNode("action", this.actionSettings);
        desc.setNode("proxySettings", this.proxySettings);
        // The password is the exception: it goes through getProxyPassword, so the backend's store
        // is written when none was loaded.
        this.passwordCrypter.storeValue(desc, "proxyPassword", getProxyPassword());
        desc.setNode("updateCheck", this.updateCheckSettings);
        desc.setNode("license", this.licenseSettings);
        desc.setString("machineId", this.machineId);
        desc.setNode("transactionSettings", this.transactionSettings);
        desc.setNode("globalPatchUrlsSettings", this.globalPatchUrlsSettings);
        desc.setNode("spellCheck", this.spellCheckSettings);
        desc.setNode("shellIntegration", this.shellIntegrationSettings);
        desc.setNode("dateFormat", this.dateFormatSettings);
        desc.setNode("globalTextComponentSettings", this.globalTextComponentSettings);
        desc.setNode("defaultViewSettings", this.defaultViewSettings);
        desc.setString("uid", this.uid);
        desc.setBoolean("skip85CompatibilityCheck", this.skip85CompatibilityCheck);
        desc.setBoolean("sendStacktraces", this.sendStacktraces);
        // debugSettings is written only while the debug menu is enabled; accept(ConfigReader)
        // still reads it and passes the current value.
        if (Debug.isDebugMenuEnabled()) {
            desc.setNode("debugSettings", this.debugSettings);
        }
    }

    @Override
    public void accept(ConfigReader desc) throws ConfigException {
        if (desc == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        // Some reads pass null as the second argument (startup, project, action, updateCheck,
        // license, dateFormat, globalTextComponentSettings, defaultViewSettings) and the rest pass
        // the current field; the lazy getters replace any null section with an empty one.
        this.version = desc.getString("version", this.version);
        this.startupSettings = (StartupSettings) desc.getNode("startup", (Visitable) null);
        this.projectSettings = (OpenProjectSettings) desc.getNode("project", (Visitable) null);
        this.uiSettings = (ViewSettings2) desc.getNode("uiSettings", this.uiSettings);
        this.actionSettings = (SvnSettings) desc.getNode("action", (Visitable) null);
        this.proxySettings = (HttpProxySettings) desc.getNode("proxySettings", this.proxySettings);
        // The password is read through the backend rather than as a plain string node.
        this.proxyPassword = this.passwordCrypter.loadValue(desc, "proxyPassword");
        this.updateCheckSettings = (ProductImpl) desc.getNode("updateCheck", (Visitable) null);
        this.licenseSettings = (LicenseSettings) desc.getNode("license", (Visitable) null);
        this.machineId = desc.getString("machineId", this.machineId);
        this.transactionSettings = (RefreshSettings2) desc.getNode("transactionSettings", this.transactionSettings);
        this.globalPatchUrlsSettings = (PatchUrlsSettings) desc.getNode("globalPatchUrlsSettings", this.globalPatchUrlsSettings);
        this.spellCheckSettings = (SpellCheckSettings) desc.getNode("spellCheck", this.spellCheckSettings);
        this.shellIntegrationSettings = (MacIntegrationSettings) desc.getNode("shellIntegration", this.shellIntegrationSettings);
        this.dateFormatSettings = (DateFormatSettings) desc.getNode("dateFormat", (Visitable) null);
        this.globalTextComponentSettings = (TextEditorSettings) desc.getNode("globalTextComponentSettings", (Visitable) null);
        this.defaultViewSettings = (MergeSettings) desc.getNode("defaultViewSettings", (Visitable) null);
        this.debugSettings = (CacheOptions) desc.getNode("debugSettings", this.debugSettings);
        this.uid = desc.getString("uid", this.uid);
        // skip85CompatibilityCheck is read with FALSE, while sendStacktraces is read with null so
        // that an absent value still counts as unset.
        this.skip85CompatibilityCheck = desc.getBoolean("skip85CompatibilityCheck", Boolean.valueOf(false));
        this.sendStacktraces = desc.getBoolean("sendStacktraces", (Boolean) null);
    }
}
