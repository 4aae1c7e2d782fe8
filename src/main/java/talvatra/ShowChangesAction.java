package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Compares both sides of the file selected in the compare window's table.
 */
final class ShowChangesAction extends Action2 {
    @NotNull
    private final ComparePresenter presenter;
    @NotNull
    private final ProjectContext projectContext;
    @NotNull
    private final ContextConsumer consumer;
    @NotNull
    private final RepositoryContext2 repositoryContext;
    @NotNull
    private final PanelFactory panelFactory;
    @NotNull
    private final LocatorConfig locatorConfig;
    @NotNull
    private final DialogDisplayer displayer;
    @NotNull
    private final PathFormatter pathFormatter;
    @NotNull
    private final Callbacks fileTask;

    ShowChangesAction(@NotNull ComparePresenter presenter, @NotNull ProjectContext projectContext,
                      @NotNull ContextConsumer consumer, @NotNull RepositoryContext2 repositoryContext,
                      @NotNull PanelFactory panelFactory, @NotNull LocatorConfig locatorConfig,
                      @NotNull DialogDisplayer displayer, @NotNull PathFormatter pathFormatter,
                      @NotNull Callbacks fileTask) {
        this.presenter = presenter;
        this.projectContext = projectContext;
        this.consumer = consumer;
        this.repositoryContext = repositoryContext;
        this.panelFactory = panelFactory;
        this.locatorConfig = locatorConfig;
        this.displayer = displayer;
        this.pathFormatter = pathFormatter;
        this.fileTask = fileTask;
    }

    @Override
    protected boolean isEnabled() {
        return !presenter.isBusy() && presenter.getSelectedFile() != null;
    }

    @Override
    protected void perform() {
        final FileNode file = presenter.getSelectedFile();
        if (file == null) {
            return;
        }
        final ComparisonNode sides = (ComparisonNode) file.getData();
        LocalCompareCommand.start(new RevisionPair3(sides.getLeftSide(), sides.getRightSide()), consumer,
                repositoryContext.getTarget(), displayer, projectContext.getCompareSupport().getCompareContext(),
                pathFormatter, panelFactory, locatorConfig, fileTask);
    }
}
