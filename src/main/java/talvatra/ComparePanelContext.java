/*
 * Holds, in final fields, the services a compare window needs, and is passed from the factory
 * through CompareEdtRunnable into CompareDialog and ComparePanel. Each field is set once in the
 * constructor and exposed by a getter. The Workspace is read from the application preferences
 * instead of being given directly.
 */
package talvatra;

public final class ComparePanelContext
{
    private final SvnProvider services;
    private final ProjectDefaults configuration;
    private final PreferenceStore preferences;
    private final ProjectContext projectContext;
    private final PanelFactory cacheService;
    private final Workspace fileSystem;
    private final Expirable taskRunner;
    private final Callbacks resourceLoader;

    public ComparePanelContext(final ProjectContext projectContext,
                               final SvnProvider services,
                               final ProjectDefaults configuration,
                               final ApplicationPreferences applicationPreferences,
                               final Expirable taskRunner,
                               final Callbacks resourceLoader,
                               final PreferenceStore preferences,
                               final PanelFactory cacheService)
    {
        this.services = services;
        this.configuration = configuration;
        this.preferences = preferences;
        this.projectContext = projectContext;
        this.cacheService = cacheService;
        // The value is read once here, and the ApplicationPreferences object itself is not kept,
        // so no other setting from it can be reached later.
        this.fileSystem = applicationPreferences.getUiSettings().getFileSearchPatternType();
        this.taskRunner = taskRunner;
        this.resourceLoader = resourceLoader;
    }

    public ProjectDefaults getConfiguration()
    {
        return configuration;
    }

    public SvnProvider getServices()
    {
        return services;
    }

    public Workspace getFileSystem()
    {
        return fileSystem;
    }

    public Expirable getTaskRunner()
    {
        return taskRunner;
    }

    public Callbacks getResourceLoader()
    {
        return resourceLoader;
    }

    public PreferenceStore getPreferences()
    {
        return preferences;
    }
    
    public ProjectContext getProjectContext()
    {
        return projectContext;
    }

    public PanelFactory getCacheService()
    {
        return cacheService;
    }
}
