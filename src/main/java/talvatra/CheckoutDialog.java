/*
 * Wizard dialog that collects checkout options across four pages, then either exports a repository
 * tree or checks out a working copy. The pages are built in beforeBuild, so every method that
 * touches pageInfo, exportHandler, treeHandler or optionsPanel needs that to have run first. The
 * CheckOutCallback hook and startExport record the target, depth, source and revision. onCancel
 * copies the remaining options from the project page into fields. finish and exportTo read all of
 * these fields, so they must be called after both.
 */
package talvatra;

import java.io.File;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

final class CheckoutDialog extends WizardDialog implements CheckOutCallback {
  private final ProjectDefaults checkoutOptions;
  private final RepoUrl parentContext;
  private final boolean ignoreExternals;
  private final ProjectTypeProvider repository;
  private final File sourceFile;
  private final Callbacks revisionSource;
  private final CheckoutSettingsHolder settings;
  private final SvnFieldContext workingCopyInfo;
  private CheckoutRepositoryPage pageInfo;
  private RepositoryPage exportHandler;
  private CheckOutPage treeHandler;
  private ProjectPage optionsPanel;
  private File target;
  /**
   * Stays INFINITY until onCheckOut supplies another depth.
   */
  private Depth3 depth = Depth3.INFINITY;
  private RevisionPair source;
  private Long revisionValue;
  private boolean fastExport;
  private EolStyle eolStyle;
  private boolean useWorkingCopy;
  private String commitMessage;
  private boolean overwrite;
  /**
   * Package-visible so DialogEdtCallback can read it when the checkout completes; it is null until
   * onCancel copies it, and null means no settings are saved.
   */
  AbstractNodeContainer resultListener;

  public CheckoutDialog(final RepoUrl parentContext,
                        final boolean ignoreExternals,
                        @NotNull final ProjectTypeProvider repository,
                        final File sourceFile,
                        @NotNull final Callbacks revisionSource,
                        final CheckoutSettingsHolder settings,
                        @NotNull final SvnFieldContext workingCopyInfo,
                        final DialogDisplayer displayer) {
    super(268437616, displayer);
    this.parentContext = parentContext;
    this.ignoreExternals = ignoreExternals;
    this.repository = repository;
    this.sourceFile = sourceFile;
    this.revisionSource = revisionSource;
    this.settings = settings;
    this.workingCopyInfo = workingCopyInfo;
    markForceActive();
    // Taken once from workingCopyInfo and reused for every Project that finish and exportTo
    // create.
    checkoutOptions = workingCopyInfo.getClientFactory();
    setTitle(CheckoutStrings.checkOutProjectTitle());
  }

  @Override
  protected void beforeBuild() {
    pageInfo = new CheckoutRepositoryPage(this, workingCopyInfo.getConfig());
    pageInfo.setParentContext(parentContext);
    exportHandler = new RepositoryPage(this, workingCopyInfo, revisionSource, getDisplayer());
    treeHandler = new CheckOutPage(sourceFile, settings, this, this, getDisplayer());
    optionsPanel = new ProjectPage(this, true, ignoreExternals, repository);
  }

  @Override
  public void onCheckOut(@NotNull final File target, final Depth3 depth) {
    this.target = target;
    this.depth = depth;
    // The chosen directory's name becomes the default project name on the options page.
    optionsPanel.setName(target.getName());
  }

  @Override
  protected void createContents(@NotNull final Shell shell) {
    super.createContents(shell);
    pageInfo.saveSettings();
    treeHandler.refreshFromSettings();
    optionsPanel.saveSettings();
  }

  @Override
  protected void onCancel() {
    // This hook harvests the options page. finish and exportTo later read fastExport, eolStyle,
    // overwrite, useWorkingCopy, commitMessage and resultListener, which stay false or null until
    // it runs.
    treeHandler.saveSettings();
    fastExport = optionsPanel.isChecked();
    eolStyle = optionsPanel.getSettings();
    overwrite = optionsPanel.isBrowseEnabled();
    useWorkingCopy = optionsPanel.isProjectSelected();
    // commitMessage holds the options page's name text and later becomes the new project's name.
    commitMessage = optionsPanel.getNameText();
    resultListener = optionsPanel.getProject();
  }

  public void setFilter(@NotNull final RepositoryTarget targetPath) {
    exportHandler.selectPath(targetPath);
  }

  public void startExport(@NotNull final RevisionPair source, final Long revision, @NotNull final RepoUrl url) {
    this.source= source;
    this.revisionValue = revision;
    // The tree page receives the source target's path relative to url, with true as its second
    // argument when the source is unchanged.
    RepositoryPath path = Log2.requireNonNull(
            source.getTarget().getRelativePath(url));
    treeHandler.setRepository(path, !source.isChanged());
  }

  public void finish(final ProjectWorkspace workspace) {
    // fastExport selects a plain export that uses the EOL style and the overwrite flag; otherwise
    // a CheckoutJob runs and a completion runnable follows it.
    if (fastExport) {
      ActionContext context = workspace.getContext();
      new RepositoryExportCommand(source, revisionValue, target, depth, eolStyle, overwrite).runWithProgress(target, context);
    } else {
      ProjectWorkspace targetWorkspace;
      Runnable jobCompletion;
      // With useWorkingCopy, the current workspace and its project get an open runnable for the
      // target. Otherwise a new Project named from commitMessage is created, the active workspace
      // is refreshed, and a switch runnable receives resultListener.
      if (useWorkingCopy) {
        Project project = workspace.getProject();
        targetWorkspace = workspace;
        jobCompletion = targetWorkspace.getProjectActions().createOpenRunnable(target, project);
      } else {
        Project project = Project.create(target, checkoutOptions);
        project.setName(commitMessage);
        targetWorkspace = workspace.getProjectActions().getActiveWorkspace();
        targetWorkspace.refresh();
        jobCompletion = targetWorkspace.getProjectActions().createSwitchRunnable(project, resultListener);
      }
      new CheckoutJob(source, revisionValue, target, depth, true).checkOutAsync(target, targetWorkspace.getContext(), jobCompletion);
    }
  }

  public void exportTo(final CommandSession2 session, final SettingsStore settingsStore) {
    // Session-based counterpart of finish. It has no useWorkingCopy branch, so a checkout always
    // creates a new Project, and DialogEdtCallback saves settings for it once checkOutThen
    // completes.
    if (fastExport) {
      new RepositoryExportCommand(source, revisionValue, target, depth, eolStyle, overwrite).runOn(session);
    } else {
      Project project = Project.create(target, checkoutOptions);
      project.setName(commitMessage);
      DialogEdtCallback callback = new DialogEdtCallback(this, settingsStore, project);
      new CheckoutJob(source, revisionValue, target, depth, true).checkOutThen(session, callback);
    }
  }

  public void dispose() {
    // Returns the wizard to its first page, pageInfo.
    goToStep(pageInfo);
  }
}
