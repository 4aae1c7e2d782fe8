/*
 * Gathers the settings, caches and services that a commit dialog needs, behind the
 * SpellCheckerSource and CommitEnvironment interfaces. The constructor stores its nineteen
 * collaborators in final fields, and most getters return them as they are. Other getters derive
 * values from the application settings, build fresh view models, or search the settings and
 * default directories for a pre-commit hook script. The object serves as its own context holder
 * and spell-checker source.
 */
package talvatra;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CommitContext implements SpellCheckerSource, CommitEnvironment {

    /**
     * Despite its name, this field holds the application settings, which supply the commit
     * settings, the working-copy settings and the text-file settings.
     */
    private final AppSettings2 repositoryRoot;
    private final CommitOptions2 repositoryInfo;
    private final RefreshSettings3 credentials;
    /**
     * Holds the text editor settings, through which the tab width and the search settings are
     * read.
     */
    private final TextEditorSettings serviceLocator;
    private final DocumentModel statusSource;
    private final SpellCheckSettings filterSource;
    private final Checkable mergeSource;
    private final UiSettings propertySource;
    private final IgnoreBinaryMimeSettings revisionSource;
    private final EditorSettings lockSource;
    private final ServiceRegistry hookSource;
    private final AcceleratorSettings cacheSource;
    private final CacheHolder externalsSource;
    private final Workspace panelModel;
    /**
     * Holds the registry of commit session factories, which is passed into each MergeViewModel
     * built here.
     */
    private final SessionFactoryRegistry changeSet;
    private final Expirable workingCopy;
    private final MergeSourceProvider eventSink;
    private final AppPaths layout;
    private final CompareContext compareContext;

    public CommitContext(AppSettings2 appSettings, CommitOptions2 commitOptions, RefreshSettings3 refreshSettings,
                         TextEditorSettings textEditorSettings, DocumentModel documentModel, SpellCheckSettings spellCheckSettings,
                         Checkable mergeSource1, UiSettings uiSettings,
                         IgnoreBinaryMimeSettings ignoreBinaryMimeSettings, EditorSettings editorSettings,
                         ServiceRegistry serviceRegistry, AcceleratorSettings acceleratorSettings,
                         CacheHolder cacheHolder, Workspace workspace,
                         SessionFactoryRegistry registry,
                         Expirable expirable, MergeSourceProvider mergeSourceProvider,
                         AppPaths directories, CompareContext compareContext) {
        repositoryRoot = appSettings;
        repositoryInfo = commitOptions;
        credentials = refreshSettings;
        serviceLocator = textEditorSettings;
        statusSource = documentModel;
        filterSource = spellCheckSettings;
        mergeSource = mergeSource1;
        propertySource = uiSettings;
        revisionSource = ignoreBinaryMimeSettings;
        lockSource = editorSettings;
        hookSource = serviceRegistry;
        cacheSource = acceleratorSettings;
        externalsSource = cacheHolder;
        panelModel = workspace;
        changeSet = registry;
        workingCopy = expirable;
        eventSink = mergeSourceProvider;
        layout = directories;
        this.compareContext = compareContext;
    }

    /**
     * The compare context of the window the commit runs for, which the commit's compare views use.
     */
    @Override
    @NotNull
    public CompareContext getRepository() {
        return compareContext;
    }

    @Override
    @NotNull
    public ProjectSettings getRepository2() {
        // Read from the action settings on each call rather than cached at construction.
        ProjectSettings settings = repositoryRoot.getActionSettings().getWorkingCopySettings();
        return settings;
    }

    @Override
    @NotNull
    public CommitOptions getOptions2() {
        // Builds a new MergeViewModel on every call, so two calls give distinct objects; getTarget
        // builds one from the same three arguments.
        MergeViewModel viewModel = new MergeViewModel(
                repositoryRoot.getActionSettings().getCommitSettings(),
                repositoryInfo,
                changeSet
        );
        return viewModel;
    }

    @Override
    @NotNull
    public ReaderOpener getEncoding() {
        return getReaderOpener();
    }

    @NotNull
    public ReaderOpener getReaderOpener() {
        // Creates a new handler on every call, passing null to createHandler.
        EncodingHandler reader = repositoryRoot.getTextFileSettings().createHandler(null);
        return reader;
    }

    @NotNull
    public RefreshSettings3 getRefreshSettings() {
        return credentials;
    }

    @NotNull
    public ContextHolder getContextHolder() {
        return this;
    }

    public TextEditorSettings getTextEditorSettings() {
        return serviceLocator;
    }

    public MergeSourceProvider getMergeSource() {
        return eventSink;
    }

    public DocumentModel getDocumentModel() {
        return statusSource;
    }

    @NotNull
    public RepositoryCache getRepositoryCache() {
        // The text-file settings object itself serves as the repository cache.
        RepositoryCacheHolder holder = repositoryRoot.getTextFileSettings();
        return holder;
    }

    @NotNull
    public IgnoreBinaryMimeSettings getIgnoreBinaryMimeSettings() {
        return revisionSource;
    }

    @Override
    @NotNull
    public KeyStrokeMappings getPanelModel() {
        // The key-stroke mappings come from the accelerators of the main frame.
        KeyStrokeMappings mappings = cacheSource.getMainFrameAccelerators();
        return mappings;
    }

    @Override
    public CommitTarget getTarget() {
        return new MergeViewModel(repositoryRoot.getActionSettings().getCommitSettings(), repositoryInfo, changeSet);
    }

    @Nullable
    public SpellCheckDictionarySource getChecker() {
        DictionarySpellChecker checker = filterSource.getDictionarySpellChecker();
        // Returns null when the spell-check settings give no dictionary checker; otherwise the
        // checker is wrapped in a word filter.
        return checker != null ? new SpellCheckWordFilter(checker) : null;
    }

    @Override
    public Checkable getEnablement() {
        return mergeSource;
    }

    public UiSettings getUiSettings() {
        return propertySource;
    }

    public CacheHolder getCache() {
        return externalsSource;
    }

    @NotNull
    public ServiceRegistry getServiceRegistry() {
        return hookSource;
    }

    @NotNull
    public EditorSettings getEditorSettings() {
        return lockSource;
    }

    public int getTabWidth() {
        // The tab width comes from the action settings of the text editor settings, not from the
        // editor settings held in lockSource.
        return serviceLocator.getActionSettings().getTabWidth();
    }

    public SearchSettings getSearchSettings() {
        return serviceLocator.getActionSettings().getSearchSettings();
    }

    public AcceleratorSettings getAcceleratorSettings() {
        return cacheSource;
    }

    @NotNull
    public Workspace getWorkspace() {
        return panelModel;
    }

    @Override
    @NotNull
    public Workspace getEnvironment() {
        // The environment and the workspace are the same object.
        return getWorkspace();
    }

    public Expirable getExpirable() {
        return workingCopy;
    }

    @Override
    @NotNull
    public SpellCheckerSource getContext() {
        return this;
    }

    @Override
    @Nullable
    public File getPreCommitHook() {
        // The hook script is looked up in the settings directory first and then in the default
        // directory.
        File settingsDir = layout.getSettingsDir();
        File defaultDir = layout.getDefaultDir();

        List list = new ArrayList();
        // On Windows the candidates are tried in this order: a .cmd file in the settings
        // directory, a .bat file there, a .cmd file in the default directory, then a .bat file
        // there. So a .bat file in the settings directory beats a .cmd file in the default
        // directory.
        if (SystemInfo.isWindows()) {
            list.add(new File(settingsDir, "pre-commit.cmd"));
            list.add(new File(settingsDir, "pre-commit.bat"));
            list.add(new File(defaultDir, "pre-commit.cmd"));
            list.add(new File(defaultDir, "pre-commit.bat"));
        } else {
            // On other systems the script has no extension, and the settings directory is still
            // tried before the default one.
            list.add(new File(settingsDir, "pre-commit"));
            list.add(new File(defaultDir, "pre-commit"));
        }
        // Returns the first candidate that exists as a regular file, so a directory with a hook's
        // name is skipped; null means that no candidate exists.
        for (File candidate : (List<File>)list )
            if (candidate.isFile())
                return candidate;

        return null;
    }
}
