/*
 * Adapts a HostFrame, a FormatSource and UiSettings to the LogHost interface, so windows reach
 * settings, caches, tool and service lookups through one object. Most getters read through
 * getSession(), which asks the host for its ApplicationPreferences on every call, so results
 * follow the host's current preferences and are not a copy taken at construction. Several getters
 * throw IllegalStateException when the host hands back null. The later methods re-export the
 * earlier ones under the compare and project names, either directly or as lambdas and method
 * references used later by callers.
 */
package talvatra;

import com.miratra.app.gui.AppWindow;
import com.miratra.app.gui.PanelStates;
import com.miratra.app.gui.SwtThreads;
import com.miratra.app.gui.WindowState;

class FrameContext implements LogHost {
  private final HostFrame host;
  /**
   * Read once from the host in the constructor; unlike the session-backed getters it does not
   * follow later changes on the host.
   */
  private final MergeSourceProvider frame;
  private final FormatSource project;
  private final UiSettings options;


  /**
   * Only stores references; the merge source provider is fetched from the host here and nowhere
   * else, so the host must already have it.
   */
  public FrameContext(final HostFrame host, final FormatSource project, final UiSettings options) {
    this.host = host;
    this.project = project;
    this.options = options;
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
    // A null provider surfaces here as IllegalStateException rather than later at the caller.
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
    // Null from the action settings becomes IllegalStateException, so callers can rely on a
    // non-null result.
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
    // Unlike the other settings getters, this goes through the host's settings provider instead of
    // getSession().
    final RepositoryCacheHolder holder = host.getSettingsProvider().getSettings().getTextFileSettings();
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
    // Reads the revision graph settings through the settings provider rather than getSession();
    // getOptions() reads the same kind of object from the session.
    return host.getSettingsProvider().getSettings().getActionSettings().getRevisionGraphSettings();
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
    // Same source as getWindowSupport().getWindowState(): both read options.getBounds() on each
    // call.
    return options.getBounds();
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

  // The compare context: the same objects under the names the compare and diff windows use.

  @Override
  public TextEditorSettings getConfigFactory() {
    return getViewModel();
  }

  @Override
  public MergeSourceProvider getFileContext() {
    return getFrame();
  }

  @Override
  public DocumentModel getHistoryCache() {
    return getDocument();
  }

  @Override
  public UiSettings getRepositoryAccess() {
    return getOptions3();
  }

  @Override
  public AcceleratorSettings getProjectModel() {
    return getTransactionStore();
  }

  @Override
  public Expirable getExpirable() {
    return getSubversion();
  }

  @Override
  public CacheHolder getAuthentication() {
    return getCache();
  }

  @Override
  public ServiceRegistry getSettingsStore() {
    return getRepositoryFrame();
  }

  @Override
  public Workspace getCompareOptions() {
    return getSearchPatternType();
  }

  @Override
  public IgnoreBinaryMimeSettings getIgnoreBinaryMimeSettings() {
    return getLogModel();
  }

  @Override
  public EditorSettings getListeners() {
    return getStatusModel();
  }

  @Override
  public DiffViewHost getDiffPreferences() {
    return getFrame();
  }

  @Override
  public GuiSettingsProvider getGuiSettingsProvider() {
    // The receiver is evaluated now, but getBoundsAndTableSettings runs only when the provider is
    // used.
    return getOptions3()::getBoundsAndTableSettings;
  }

  @Override
  public ActionSets getActionSets() {
    // getRepositoryFrame() runs immediately, so a null service registry throws here, not when the
    // action sets are later read.
    return getRepositoryFrame()::getWorkingCopies;
  }

  /**
   * The client of the host's action context.
   */
  @Override
  public ClientSupport getClientSupport() {
    // Unlike the method references nearby, the lambda looks up the host's action context and calls
    // createClient on every use, so it always works on the current target.
    return () -> host.getActionContext().getTarget().createClient().getClient();
  }

  @Override
  public CompareConfig getCompareConfig() {
    return getRepositoryFrame()::getNotifications;
  }

  @Override
  public KeyConfig getKeyConfig() {
    return getTransactionStore()::getCompareAccelerators;
  }

  @Override
  public DiffSupport getDiffSupport() {
    return getOptions3()::getGeneralSettings;
  }

  // The project context: the compare windows' thread, stored states, actions and shortcuts.

  @Override
  public ThreadGuard getThreadGuard() {
    // Holds no state; each call checks whether the calling thread is the SWT thread.
    return SwtThreads::isSwtThread;
  }

  @Override
  public WindowSupport getWindowSupport() {
    // Each call returns a new adapter whose two getters read the options field when invoked.
    return new WindowSupport() {
      @Override
      public WindowState getWindowState() {
        return options.getBounds();
      }

      @Override
      public PanelStates getPanelStates() {
        return options.getCompareUrlsLayoutAdapter();
      }
    };
  }

  @Override
  public CompareSupport getCompareSupport() {
    return new CompareSupport() {
      @Override
      public DiffViewOptions getDiffViewOptions() {
        return getRepositoryFrame().getDialogs();
      }

      @Override
      public CompareContext getCompareContext() {
        // Returns this same object, so compare code reaches the same getters defined above.
        return FrameContext.this;
      }
    };
  }

  @Override
  public KeyStrokeSupport getKeyStrokeSupport() {
    // Same method reference as getKeyConfig(); the accelerator settings are fetched from the host
    // when this method runs.
    return getTransactionStore()::getCompareAccelerators;
  }

  @Override
  public ItemVariant getResolver() {
    return getSession().getActionSettings().getRelocate();
  }

  /**
   * Single access point to the host's preferences; it is not cached, so each getter makes one host
   * call.
   */
  private ApplicationPreferences getSession() {
    return host.getApplicationPreferences();
  }
}
