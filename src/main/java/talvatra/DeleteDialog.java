/*
 * Holds the state shared by the wizard's pages and runs the import at the end. beforeBuild creates
 * the pages, and the setters called by those pages fill in the selection, the target, the file and
 * the callback path. onCancel copies the choices from the main page into fields that performDelete
 * reads, so it must run before performDelete. performDelete then opens or creates a project and
 * runs a checkout job wrapped in an ImportJob.
 */
package talvatra;

import java.io.File;

import org.eclipse.swt.widgets.Shell;

/**
 * Wizard dialog that collects a local directory, a repository selection and project settings, then
 * imports the directory there.
 */
final class DeleteDialog extends WizardDialog {

    /**
     * Passed only to ProjectChoicePage.
     */
    private final boolean useTrash;

    private final ProjectTypeProvider context;

    private final RepoUrl target;

    private final SvnFieldContext resourceFactory;

    private final Callbacks environment;

    private DeleteOptionsPage optionsPage;

    private WorkspacePanel panel;

    private ProjectChoicePage mainPage;

    private File file;

    /**
     * Repository URL that is the base of the import. It starts as the configured default and is
     * replaced by WorkspacePanel.runAction.
     */
    private RepoUrl selected;

    /**
     * Repository path chosen in WorkspacePanel and stored through runDelete. It is appended to the
     * selection to form the import URL.
     */
    private RepositoryPath callback;

    /**
     * Snapshot of the main page's selected state. It picks between opening the existing project
     * and creating a new one.
     */
    private boolean replaceExisting;

    private String fileName;

    private AbstractNodeContainer options;

    public DeleteDialog(boolean useTrash, ProjectTypeProvider context, RepoUrl target, SvnFieldContext resourceFactory, Callbacks environment, DialogDisplayer displayer) {
        // target is the only reference argument that is not checked for null.
        super(268437616, displayer);
        if (context == null) {
            throw new IllegalArgumentException("Argument " +
                    "1" + " for @NotNull parameter must not be null");
        }

        if (resourceFactory == null) {
            throw new IllegalArgumentException("Argument " +
                    "3" + " for @NotNull parameter must not be null");
        }

        if (environment == null) {
            throw new IllegalArgumentException("Argument " +
                    "4" + " for @NotNull parameter must not be null");
        }

        if (displayer == null) {
            throw new IllegalArgumentException("Argument " +
                    "5" + " for @NotNull parameter must not be null");
        }

        this.useTrash = useTrash;
        this.context = context;
        this.target = target;
        this.resourceFactory = resourceFactory;
        this.environment = environment;
        
        // Runs before beforeBuild, so it may only touch fields, not pages.
        setSelection(resourceFactory.getConfig().getDefaultUrl());
        
        getShell().setText(ImportStrings.getRawTitle());
    }

    @Override
    protected void beforeBuild() {
        // The folder page is created without keeping a reference.
        new ProjectFolderPage(getDisplayer(), this);
        optionsPage = new DeleteOptionsPage(resourceFactory.getConfig(), this);
        panel = new WorkspacePanel(this, environment, resourceFactory, getDisplayer());
        mainPage = new ProjectChoicePage(useTrash, context, this);
    }

    @Override
    protected void createContents(Shell shell) {
        if (shell == null) {
            throw new IllegalArgumentException("Argument " +
                    "0" + " for @NotNull parameter must not be null");
        }

        // The pages are reset only after super has created the contents.
        super.createContents(shell);
        optionsPage.onReset();
        mainPage.reset();
    }

    @Override
    protected void onCancel() {
        replaceExisting = mainPage.isSelected();
        fileName = mainPage.getInput();
        options = mainPage.getSelection();
    }

    public void setTarget(RepoUrl url) {
        if (url == null) {
            throw new IllegalArgumentException("Argument " +
                    "0" + " for @NotNull parameter must not be null");
        }

        // Requires beforeBuild to have created the panel. The URL is opened in the panel's
        // repository browser.
        panel.setTarget(url);
    }

    public void setSelection(RepoUrl selected) {
        this.selected = selected;
    }

    public RepoUrl getTarget() {
        return target;
    }

    public void setFile(File file) {
        this.file = file;
        // Requires the main page to exist; a null file fails here on getName.
        mainPage.setText(file.getName());
    }

    public void setCallback(RepositoryPath callback) {
        this.callback = callback;
    }

    public void advance() {
        // Moves the wizard to the options page; PanelListener.execute calls this.
        goToStep(optionsPage);
    }

    public void performDelete(ProjectWorkspace projectWorkspace) {
        ProjectDefaults settings = resourceFactory.getClientFactory();
        ProjectWorkspace workspace;
        Runnable runnable;

        // Uses the onCancel snapshot. True reuses the given workspace's project; false creates a
        // project for the file, names it from the page input and switches the refreshed active
        // workspace to it.
        if (replaceExisting) {
            Project project = projectWorkspace.getProject();
            workspace = projectWorkspace;
            runnable = workspace.getProjectActions().createOpenRunnable(file, project);
        } else {
            Project project = Project.create(file, settings);
            project.setName(fileName);
            workspace = projectWorkspace.getProjectActions().getActiveWorkspace();
            workspace.refresh();
            runnable = workspace.getProjectActions().createSwitchRunnable(project, options);
        }

        // The import URL is the selection with the callback path appended, used as both
        // revisions of the pair.
        RepoUrl url = Assertions.requireNonNull(selected).append(callback);
        // Full-depth checkout of the file against the computed URL, run as an ImportJob together
        // with the open or switch runnable.
        CheckoutJob checkout = new CheckoutJob(new RevisionPair(url, url), null, file, Depth3.INFINITY, false);
        SvnContext svnContext = new FileSelection(file, workspace.getContext());
        svnContext.getRepositoryTree().execute(RefreshingCommand.create(svnContext,
                new CheckoutRunnableTask(new ImportJob(checkout, file), runnable), RunContext.of(ImportStrings.getActionName(), true)));
    }
}
