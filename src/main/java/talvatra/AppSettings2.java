/*
 * Holds five top-level settings groups, reads and writes them by node name through the
 * ConfigReader and ConfigWriter visitors, and copies working-copy options onto an SvnClientConfig.
 * Each group field stays null until its getter or a read assigns it. A getter creates an empty
 * group on first call and keeps it. createDefaults builds a TypeRegistry and fills it through
 * registerAll, which ties each persisted type name to a class and a factory. applyTo reads
 * everything from the working-copy settings inside the action settings.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

import com.miratra.app.gui.GuiSettings;

/**
 * Aggregates version of application settings based on {@link ObjectCodec}.
 */
public final class AppSettings2
	implements Visitable {

	/**
	 * These five fields are the only state; their names match the node names used in both accept
	 * methods.
	 */
	private RepositoryCacheHolder textFileSettings;
	private AppSettings actionSettings;
	private TransactionSettings transactionSettings;
	private FileTableSettings uiSettings;
	private BranchComparatorOption tagBrowserSettings;

	@NotNull
	public static ObjectCodec createDefaults() {
		// A new registry is built on every call, so callers never share one instance.
		TypeRegistry registry = new TypeRegistry();
		registerAll(registry);
		TypeRegistry result = registry;
		if (result == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}

		return result;
	}

	/**
	 * Each call ties a persisted type name to a factory, sometimes with a class; some names share
	 * a class, e.g. "Settings" and "ProjectUISettings" both build AppSettings2, while
	 * "ProjectUiSettings", differing only in case, builds FileTableSettings.
	 */
	public static void registerAll(TypeRegistry registry) {
		GuiSettings.register(registry);

		FindConfiguration.register(registry);

		PatchUrlsSettings.registerSettings(registry);

		registry.register("MergeSettings", MergeSettings2.class, () -> new MergeSettings2());
		registry.register("MergeLastSource", MergeLastSource.class, () -> MergeLastSource.create());
		registry.register("SwitchSettings", SwitchSettings.class, () -> new SwitchSettings());
		registry.register("SwitchLastSource", SwitchLastSource.class, () -> SwitchLastSource.create());
		registry.register("PropertiesHistory", PropertyHistory.class, () -> new PropertyHistory());
		registry.register("PropertyHistory", PropertyHistoryItem.class, () -> PropertyHistoryItem.create());

		TransactionSettings.registerDefaults(registry);

		registry.register("Settings", AppSettings2.class, () ->  new AppSettings2());
		registry.register("ProjectUISettings", () -> new AppSettings2());

		// Registered by name alone, with neither class nor factory, like the two plugin entries at
		// the end.
		registry.register("TableColumnSorting");

		registry.register("RepositoryLayout", () -> TagBranchLayout.create());
		registry.register("TextFileSettings", RepositoryCacheHolder.class, () -> new RepositoryCacheHolder());
		registry.register("ActionSettings", AppSettings.class, () -> new AppSettings());
		registry.register("CommitSettings", CommitSettings.class, () -> new CommitSettings());
		registry.register("LogSettings", FilterModel.class, () -> new FilterModel());
		registry.register("AnnotateSettings", UserInfo.class, () -> new UserInfo());
		registry.register("LogStartSettings", LogStartSettings.class, () -> new LogStartSettings());
		registry.register("RevisionGraph", ViewState.class, () -> new ViewState());
		registry.register("ViewSettings", GraphSettings.class, () -> new GraphSettings());
		FilterState.register2(registry);
		registry.register("RefreshSettings", RefreshSettings.class, () -> new RefreshSettings());
		registry.register("WorkingCopySettings", ProjectSettings.class, () -> new ProjectSettings());
		registry.register("TagBrowserSettings", BranchComparatorOption.class, () -> new BranchComparatorOption());
		registry.register("ProjectUiSettings", FileTableSettings.class, () -> new FileTableSettings());
		registry.register("ExportBackupActionSettings", ExportSettings.class, () -> new ExportSettings());
		registry.register("PluginsPreferences");
		registry.register("PluginPreferences");
	}

	@NotNull
	public AppSettings getActionSettings() {
		// Creates an empty AppSettings on first call and stores it, so later calls, applyTo and a
		// later write all see this same instance.
		if (actionSettings == null) {
			actionSettings = new AppSettings();
		}

		AppSettings result = actionSettings;
		if (result == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}

		return result;
	}

	@NotNull
	public TransactionSettings getTransactionSettings() {
		if (transactionSettings == null) {
			transactionSettings = new TransactionSettings();
		}

		TransactionSettings result = transactionSettings;
		if (result == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}

		return result;
	}

	@NotNull
	public RepositoryCacheHolder getTextFileSettings() {
		if (textFileSettings == null) {
			textFileSettings = new RepositoryCacheHolder();
		}

		RepositoryCacheHolder result = textFileSettings;
		if (result == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}

		return result;
	}

	@NotNull
	public FileTableSettings getUiSettings() {
		if (uiSettings == null) {
			uiSettings = new FileTableSettings();
		}

		FileTableSettings result = uiSettings;
		if (result == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}

		return result;
	}

	@NotNull
	public BranchComparatorOption getTagBrowserSettings() {
		if (tagBrowserSettings == null) {
			tagBrowserSettings = new BranchComparatorOption();
		}

		BranchComparatorOption result = tagBrowserSettings;
		if (result == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}

		return result;
	}

	public void applyTo(SvnClientConfig cacheOptions, boolean readWcSettings) {
		// Going through getActionSettings means applyTo still works before any read, using a
		// freshly created AppSettings.
		ProjectSettings settings = getActionSettings().getWorkingCopySettings();

		cacheOptions.setUseCommitTimes(settings.getUseCommitTimes());

		cacheOptions.setEnableAutoProps(settings.getUseAutoPropsFromConfigFile());
		// Maps the ignore mode onto setIgnoreList: GLOBAL_IGNORES gives (true, null), CUSTOM gives
		// (false, the custom patterns), and OFF or any other mode gives (false, null).
		IgnoreMode ignoreMode = settings.getGlobalIgnoreOption();
		boolean useGlobalIgnores = false;
		CharValue ignorePattern = null;
		if (ignoreMode == IgnoreMode.GLOBAL_IGNORES) {
			useGlobalIgnores = true;
		} else if (ignoreMode == IgnoreMode.CUSTOM) {
		    ignorePattern = settings.getGlobalIgnorePatterns();
		}
		cacheOptions.setIgnoreList(useGlobalIgnores, ignorePattern);

		// The binary pattern is passed only while its use flag is on; otherwise null.
		cacheOptions.setExtraFilter(settings.getUseBinaryPatterns() ? settings.getBinaryPattern2() : null);
		cacheOptions.setEncoding(settings.getEolStyle().getKeyword());
		cacheOptions.setListener(settings.getNeedsLock());

		KeywordFlags flags = settings.getKeywordSubstitution();
		// Yields null when the flags are null or none is expanded; otherwise the flags are
		// formatted into one string by KeywordFormat.
		String keywordSubstitution = flags == null || !flags.isAnyExpanded() ? null : KeywordFormat.format(flags);
		cacheOptions.setPropsFile(keywordSubstitution);
		// Conflict extensions are passed only while their use flag is on; otherwise null.
		cacheOptions.setPreservedExtensions(settings.getUseConflictExtensions() ? settings.getConflictExtensions() : null);
	}

	@Override
	public void accept(ConfigWriter visitor)
		throws ConfigException {
		if (visitor == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}

		// Writes each field as it stands, so a group that was never read or fetched through its
		// getter is written as null.
		visitor.setNode("textFileSettings", textFileSettings);
		visitor.setNode("actionSettings", actionSettings);
		visitor.setNode("transactionSettings", transactionSettings);

		visitor.setNode("uiSettings", uiSettings);
		visitor.setNode("tagBrowserSettings", tagBrowserSettings);
	}

	@Override
	public void accept(ConfigReader visitor)
		throws ConfigException {
		if (visitor == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}

		// Each lookup gets the current field value as its second argument and the result replaces
		// the field.
		this.textFileSettings = (RepositoryCacheHolder) visitor.getNode("textFileSettings", this.textFileSettings);
		this.actionSettings = (AppSettings) visitor.getNode("actionSettings", this.actionSettings);
		// The nested call looks up a second node name first, and its result becomes the second
		// argument of the "transactionSettings" lookup.
		this.transactionSettings = (TransactionSettings) visitor.getNode("transactionSettings",
			visitor.getNode("tmateSettings", transactionSettings));
		this.uiSettings = (FileTableSettings) visitor.getNode("uiSettings", this.uiSettings);
		this.tagBrowserSettings = (BranchComparatorOption) visitor.getNode("tagBrowserSettings", this.tagBrowserSettings);
	}

}
