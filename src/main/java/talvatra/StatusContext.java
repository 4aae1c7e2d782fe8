/*
 * Bundles the collaborators that status and merge views need: a client context, source and target
 * local roots, shared services, settings, a runnable manager, an expirable working copy, a panel
 * factory, callbacks, a revision graph launcher, a path formatter, a license type and a service
 * registry. Most values are stored as given and returned unchanged, while the repository tree,
 * repository and window factory are fetched from the services object on each call.
 */
package talvatra;

public class StatusContext {
	private final SvnContext svnClient;

	private final LocalRoot sourceStore;
	private final LocalRoot targetStore;

	/**
	 * Only reached through the three forwarding getters, so their results follow whatever services
	 * returns at the time of each call.
	 */
	private final ContextServices services;

	private final SettingsStore settingsStore;
	private final RunnableManager dataProvider;
	private final Expirable workingCopy;
	private final PanelFactory authProvider;

	private final Callbacks eventBus;

	private final RevisionGraphLauncher preferences;
	private final PathFormatter fileSystem;

	private final LicenseType viewSettings;

	private final ServiceRegistry toolRunner;

	public StatusContext(SvnContext svnClient, LocalRoot sourceStore, LocalRoot targetStore,
			ContextServices services, SettingsStore settingsStore, RunnableManager dataProvider, Expirable workingCopy,
			PanelFactory authProvider, Callbacks eventBus, RevisionGraphLauncher preferences, PathFormatter fileSystem,
			LicenseType viewSettings, ServiceRegistry panelManager) {
		this.svnClient = svnClient;

		this.sourceStore = sourceStore;
		this.targetStore = targetStore;

		this.services = services;

		this.settingsStore = settingsStore;
		this.dataProvider = dataProvider;
		this.workingCopy = workingCopy;
		this.authProvider = authProvider;

		this.eventBus = eventBus;

		this.preferences = preferences;
		this.fileSystem = fileSystem;

		this.viewSettings = viewSettings;

		// The constructor parameter named panelManager is stored here and returned by
		// getToolRunner.
		this.toolRunner = panelManager;
	}

	public LocalRoot getSourceStore() {
		return sourceStore;
	}

	public LocalRoot getTargetStore() {
		return targetStore;
	}

	public Expirable getWorkingCopy() {
		return workingCopy;
	}

	public SvnContext getSvnClient() {
		return svnClient;
	}

	public ConflictSolverServices getRepositoryTree() {
		return services.getRepositoryTree();
	}

	public Repository getRepository() {
		return services.getRepository();
	}

	public RunnableManager getDataProvider() {
		return dataProvider;
	}

	public PanelFactory getAuthProvider() {
		return authProvider;
	}

	public Workspace getWindowFactory() {
		return services.getWindowFactory();
	}

	public RevisionGraphLauncher getPreferences() {
		return preferences;
	}

	public LicenseType getViewSettings() {
		return viewSettings;
	}

	public ServiceRegistry getToolRunner() {
		return toolRunner;
	}
}
