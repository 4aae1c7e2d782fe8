/*
 * Exposes the parts a log view is built from as plain getters with no nullness annotations.
 * getMaxRevisions is the only one that returns a primitive int.
 */
package talvatra;

/**
 * The settings, models and services a log view is built from.
 */
public interface OptionsHost extends UserInfoProvider {
    CacheHolder getCache();

    TextEditorSettings getViewModel();

    MergeSourceProvider getFrame();

    DocumentModel getDocument();

    TextComponentViewSettings getTreeModel();

    IgnoreBinaryMimeSettings getLogModel();

    FilterModel getFilter();

    UserInfo getUserInfo();

    RepositoryCache getRepositoryCache();

    EditorSettings getStatusModel();

    UiSettings getOptions3();

    RefreshSettings3 getRefreshSettings();

    AcceleratorSettings getTransactionStore();

    FormatSource getProject();

    SearchSettings getConnection();

    int getMaxRevisions();

    Workspace getSearchPatternType();

    ServiceRegistry getRepositoryFrame();

    Expirable getSubversion();
}
