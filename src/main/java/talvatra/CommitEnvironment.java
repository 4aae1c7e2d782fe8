package talvatra;

import java.io.File;

/**
 * Everything the commit dialog reads from its environment.
 */
public interface CommitEnvironment extends HasTarget, CheckableProvider, ContextHolder, MoveContext {

    ProjectSettings getRepository2();

    CommitOptions getOptions2();

    KeyStrokeMappings getPanelModel();

    SpellCheckerSource getContext();

    File getPreCommitHook();

    Expirable getExpirable();

    UiSettings getUiSettings();

    DocumentModel getDocumentModel();

    MergeSourceProvider getMergeSource();

    RepositoryCache getRepositoryCache();

    /**
     * The application's action sets; the commit dialog's change preview takes the key bindings of
     * the main window's Changes menu from them.
     */
    ServiceRegistry getServiceRegistry();
}
