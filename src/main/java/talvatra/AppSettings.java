/*
 * Holds the application's eleven settings sections and moves them to and from a configuration
 * store. Each getter builds its section with defaults on first use, and later calls share that
 * same object, so callers change settings in place. accept(ConfigWriter) writes each field under
 * its own node name. accept(ConfigReader) replaces each field with what the reader returns for the
 * same names. The writer and reader must keep identical node names so that a saved file loads back
 * into the matching fields.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public final class AppSettings implements Visitable
{
	/**
	 * Each section stays null until its getter runs or the reader assigns it, so null only means
	 * "not created yet" and is never visible to callers of the getters.
	 */
	private UserInfo annotateSettings;
	private ExportSettings exportBackupSettings;
	private FilterModel logSettings;
	private MergeSettings2 mergeSettings;
	private SwitchSettings switchSettings;
	private PatchUrlsSettings patchUrlsSettings;
	private CommitSettings commitSettings;
	private RefreshSettings refreshSettings;
	private ProjectSettings workingCopySettings;
	private ViewState revisionGraphSettings;
	private PropertyHistory propertiesHistory;

	@NotNull
	public UserInfo getAnnotateSettings()
	{
		// Lazy creation: the first call installs a default section, and every later call returns
		// that same instance, so edits made through it are kept and later written by
		// accept(ConfigWriter).
		if (annotateSettings == null)
		{
			annotateSettings = new UserInfo();
		}
		final UserInfo settings = annotateSettings;
		if (settings == null)
		{
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return settings;
	}

	@NotNull
	public CommitSettings getCommitSettings()
	{
		// Same lazy pattern as the other getters; the created object is the one
		// CommitSettings.accept later serialises.
		if (commitSettings == null)
		{
			commitSettings = new CommitSettings();
		}
		final CommitSettings settings = commitSettings;
		if (settings == null)
		{
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return settings;
	}

	@NotNull
	public ExportSettings getExportBackupSettings()
	{
		if (exportBackupSettings == null)
		{
			exportBackupSettings = new ExportSettings();
		}
		final ExportSettings settings = exportBackupSettings;
		if (settings == null)
		{
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return settings;
	}

	@NotNull
	public FilterModel getLogSettings()
	{
		if (logSettings == null)
		{
			logSettings = new FilterModel();
		}
		final FilterModel settings = logSettings;
		if (settings == null)
		{
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return settings;
	}

	@NotNull
	public MergeSettings2 getMergeSettings()
	{
		if (mergeSettings == null)
		{
			mergeSettings = new MergeSettings2();
		}
		final MergeSettings2 settings = mergeSettings;
		if (settings == null)
		{
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return settings;
	}

	@NotNull
	public SwitchSettings getSwitchSettings()
	{
		if (switchSettings == null)
		{
			switchSettings = new SwitchSettings();
		}
		final SwitchSettings settings = switchSettings;
		if (settings == null)
		{
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return settings;
	}

	@NotNull
	public PatchUrlsSettings getPatchUrlsSettings()
	{
		if (patchUrlsSettings == null)
		{
			patchUrlsSettings = new PatchUrlsSettings();
		}
		final PatchUrlsSettings settings = patchUrlsSettings;
		if (settings == null)
		{
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return settings;
	}

	@NotNull
	public RefreshSettings getRefreshSettings()
	{
		if (refreshSettings == null)
		{
			refreshSettings = new RefreshSettings();
		}
		final RefreshSettings settings = refreshSettings;
		if (settings == null)
		{
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return settings;
	}

	@NotNull
	public ProjectSettings getWorkingCopySettings()
	{
		if (workingCopySettings == null)
		{
			workingCopySettings = new ProjectSettings();
		}
		final ProjectSettings settings = workingCopySettings;
		if (settings == null)
		{
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return settings;
	}

	@NotNull
	public ViewState getRevisionGraphSettings()
	{
		if (revisionGraphSettings == null)
		{
			revisionGraphSettings = new ViewState();
		}
		final ViewState settings = revisionGraphSettings;
		if (settings == null)
		{
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return settings;
	}

	@NotNull
	public PropertyHistory getPropertiesHistory()
	{
		if (propertiesHistory == null)
		{
			propertiesHistory = new PropertyHistory();
		}
		final PropertyHistory settings = propertiesHistory;
		if (settings == null)
		{
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return settings;
	}

	/**
	 * Writes the raw fields, not the getters, so a section never requested or loaded is handed to
	 * setNode as null rather than being created just to be written.
	 */
	@Override
	public void accept(@NotNull final ConfigWriter configWriter) throws ConfigException
	{
		if (configWriter == null)
		{
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		// Node names here must match those read in accept(ConfigReader); renaming one side alone
		// makes that section fall back to defaults on the next load.
		configWriter.setNode("annotateSettings", annotateSettings);
		configWriter.setNode("commitSettings", commitSettings);
		configWriter.setNode("exportBackupSettings", exportBackupSettings);
		configWriter.setNode("logSettings", logSettings);
		configWriter.setNode("mergeSettings", mergeSettings);
		configWriter.setNode("switchSettings", switchSettings);
		configWriter.setNode("patchUrlsSettings", patchUrlsSettings);
		configWriter.setNode("refreshSettings", refreshSettings);
		configWriter.setNode("revisionGraphSettings", revisionGraphSettings);
		configWriter.setNode("workingCopySettings", workingCopySettings);
		configWriter.setNode("propertiesHistory", propertiesHistory);
	}

	@Override
	public void accept(@NotNull final ConfigReader configReader) throws ConfigException
	{
		if (configReader == null)
		{
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		// The default passed is null, so a node absent from the store leaves the field null and
		// the next getter call builds a fresh default section. The cast throws ClassCastException
		// if the stored node is of another type.
		annotateSettings = (UserInfo) configReader.getNode("annotateSettings", (Visitable) null);
		commitSettings = (CommitSettings) configReader.getNode("commitSettings", (Visitable) null);
		exportBackupSettings = (ExportSettings) configReader.getNode("exportBackupSettings", (Visitable) null);
		logSettings = (FilterModel) configReader.getNode("logSettings", (Visitable) null);
		mergeSettings = (MergeSettings2) configReader.getNode("mergeSettings", (Visitable) null);
		switchSettings = (SwitchSettings) configReader.getNode("switchSettings", (Visitable) null);
		patchUrlsSettings = (PatchUrlsSettings) configReader.getNode("patchUrlsSettings", (Visitable) null);
		refreshSettings = (RefreshSettings) configReader.getNode("refreshSettings", (Visitable) null);
		revisionGraphSettings = (ViewState) configReader.getNode("revisionGraphSettings", (Visitable) null);
		workingCopySettings = (ProjectSettings) configReader.getNode("workingCopySettings", (Visitable) null);
		propertiesHistory = (PropertyHistory) configReader.getNode("propertiesHistory", (Visitable) null);
	}
}
