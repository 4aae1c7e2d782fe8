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
}
