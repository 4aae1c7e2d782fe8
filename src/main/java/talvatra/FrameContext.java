package talvatra;

import com.miratra.app.gui.AppWindow;

/**
 * Exposes host, project and option objects under the names the log host interface expects. Most
 * getters read through to the host's application preferences on each call, so they always return
 * the current objects rather than values captured at construction.
 */
class FrameContext implements LogHost {
  private final HostFrame host;
  private final MergeSourceProvider frame;
  private final FormatSource project;
  private final UiSettings options;


  public FrameContext(final HostFrame host, final FormatSource project, final UiSettings options) {
    this.host = host;
    this.project = project;
    this.options = options;
    // The merge source provider is read once here; later changes on the host are not seen.
    frame = host.getMergeSourceProvider();
  }

  @Override
  public CacheHolder getCache() {
    return host.getCacheHolder();
  }

  @Override
  public TextEditorSettings getViewModel() {
    return getSession().getGlobalTextComponentSettings();
  }

  @Override
  public MergeSourceProvider getFrame() {
    // The field may be null when the host had no provider; callers then get an
    // IllegalStateException instead of null.
    final MergeSourceProvider result = frame;
    if (result == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null")); // NOI18N
    }
    return result;
  }

  @Override
  public DocumentModel getDocument() {
    return getSession().getDefaultViewSettings().getCompareSettings();
  }

  @Override
  public TextComponentViewSettings getTreeModel() {
    return getDocument().getTextComponentViewSettings();
  }

  @Override
  public IgnoreBinaryMimeSettings getLogModel() {
    final IgnoreBinaryMimeSettings settings = getSession().getActionSettings().getIgnoreBinaryMimeSettings();
    if (settings == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null")); // NOI18N
    }
    return settings;
  }

  @Override
  public FilterModel getFilter() {
    return getSession().getActionSettings().getFilterModel();
  }

  @Override
  public UserInfo getUserInfo() {
    return getSession().getActionSettings().getUserInfo();
  }

  @Override
  public RepositoryCache getRepositoryCache() {
    // The repository cache holder is returned as the repository cache itself.
    final RepositoryCacheHolder holder = host.getRepositoryManager().getState().getRepositoryCacheHolder();
    if (holder == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null")); // NOI18N
    }
    return holder;
  }

  @Override
  public EditorSettings getStatusModel() {
    final EditorSettings editorSettings = getSession().getActionSettings().getEditorSettings();
    if (editorSettings == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null")); // NOI18N
    }
    return editorSettings;
  }

  @Override
  public ToolLookup getMessages() {
    final ToolManager manager = host.getToolManager();
    if (manager == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null")); // NOI18N
    }
    return manager;
  }

  @Override
  public UiSettings getOptions3() {
    return options;
  }

  @Override
  public RefreshSettings3 getRefreshSettings() {
    return getSession().getActionSettings().getRefreshSettings();
  }

  @Override
  public RevisionGraphSettings getOptions() {
    return getSession().getActionSettings().getRevisionGraphSettings();
  }

  @Override
  public ViewState getRepositoryState() {
    return host.getRepositoryManager().getState().getView().getViewState();
  }

  @Override
  public AcceleratorSettings getTransactionStore() {
    return host.getAcceleratorSettings();
  }

  @Override
  public FormatSource getProject() {
    return project;
  }

  @Override
  public SearchSettings getConnection() {
    return getSession().getGlobalTextComponentSettings().getActionSettings().getSearchSettings();
  }

  @Override
  public int getMaxRevisions() {
    return getSession().getGlobalTextComponentSettings().getActionSettings().getLineCount();
  }

  @Override
  public Workspace getSearchPatternType() {
    final PatternType patternType = getSession().getUiSettings().getFileSearchPatternType();
    if (patternType == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null")); // NOI18N
    }
    return patternType;
  }

  @Override
  public AppWindow getWindow() {
    return options.getWindowManager().getAppWindow();
  }

  @Override
  public ServiceRegistry getRepositoryFrame() {
    final ServiceRegistry services = host.getServiceRegistry();
    if (services == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null")); // NOI18N
    }
    return services;
  }

  @Override
  public Expirable getSubversion() {
    return host.getExpirable();
  }

  /**
   * Read fresh from the host on every call, never cached.
   */
  private ApplicationPreferences getSession() {
    return host.getApplicationPreferences();
  }
}
