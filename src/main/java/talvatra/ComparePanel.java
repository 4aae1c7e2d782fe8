/*
 * Registers the compare window's actions under their DiffViewOptions and WindowHost keys and
 * builds the two toolbars that show them. The public constructor takes the option set and
 * keystroke mappings from the project context and delegates to the private constructor. That
 * constructor passes both to the ActionBindings base before registering anything. CompareDialog
 * calls initialize, createToolBarItems, applySettings and createControl. The show-changes action,
 * kept in refreshAction, is also reached through getRefreshAction by CompareRefreshAction and
 * through the tree menu by CompareMenuInitializer.
 */
package talvatra;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;

import com.miratra.app.gui.DockPanel;
import com.miratra.app.gui.WidgetFactory;
import com.miratra.app.gui.WindowHost;
import com.miratra.app.gui.WindowState;

public final class ComparePanel extends ActionBindings
{
    /**
     * A single static config is shared by every panel instance and by the report actions.
     */
    private static final ActionBindingsConfig toolBarSpec = new ActionBindingsConfig();

    private final Action2 refreshAction;
    private final DiffViewOptions commandIds;

    public ComparePanel(final ContextConsumer consumer,
                        final ProjectContext projectContext,
                        final ComparePresenter presenter,
                        final CompareDialog dialog,
                        final ActionSource actionSource,
                        final PanelFactory panelFactory,
                        final RepositoryContext2 repositoryContext,
                        final PathFormatter pathFormatter,
                        final Callbacks fileTask,
                        final DialogDisplayer displayer,
                        final WindowState context,
                        final ChangeSelection selection,
                        final DockPanel panel)
    {
        // The option set and keystroke mappings are looked up here so that the private constructor
        // can hand them to super as its first statement.
        this(
                consumer, projectContext, presenter, dialog, actionSource, panelFactory, projectContext.getCompareSupport().getDiffViewOptions(),
                projectContext.getKeyStrokeSupport().getMappings(),
                repositoryContext, pathFormatter, fileTask, displayer, context, selection, panel);
    }

    private ComparePanel(final ContextConsumer consumer,
                         final ProjectContext projectContext,
                         final ComparePresenter presenter,
                         final CompareDialog dialog,
                         final ActionSource actionSource,
                         final PanelFactory panelFactory,
                         final DiffViewOptions commandIds,
                         final KeyStrokeMappings keyStrokes,
                         final RepositoryContext2 repositoryContext,
                         final PathFormatter pathFormatter,
                         final Callbacks fileTask,
                         final DialogDisplayer displayer,
                         final WindowState context,
                         final ChangeSelection selection,
                         final DockPanel panel)
    {
        // commandIds provides the action set here and, below, the toolbar set for the report
        // actions.
        super(commandIds.getActions(), toolBarSpec, keyStrokes);

        this.commandIds = commandIds;

        register(ReportActions.KEY, ReportActions.create(getOwner(), commandIds.getToolBars(), commandIds.getActions(), toolBarSpec, context, displayer));

        final RepositoryModel repositoryModel = presenter.getTreeModel();
        // The file filter action belongs to the repository model itself; only its key is
        // registered here.
        register(DiffViewOptions.FILTER_FILES_KEY, repositoryModel.getFilterAction());
        // The show-changes action works on the model's current selection through SelectionHolder.
        // The returned action is kept so that CompareRefreshAction can trigger it.
        refreshAction = register(DiffViewOptions.SHOW_CHANGES_KEY, new ConflictResolveAction(new SelectionHolder(presenter.getTreeModel()), projectContext.getCompareSupport().getCompareContext(), consumer, repositoryContext, panelFactory, actionSource.getLocatorConfig(), dialog.getContext(), pathFormatter, fileTask));
        // View-recursively is bound to a SyncTask over the presenter, the selection and the tree
        // model.
        register(DiffViewOptions.VIEW_RECURSIVELY_KEY, new SyncTask(presenter, selection, presenter.getTreeModel()));

        // Window menu
        register(WindowHost.MINIMIZE_KEY, actionSource.getMinimizeAction());
        // Zoom is registered only where WindowHost reports it available, so ZOOM_KEY has no action
        // on other systems.
        if (WindowHost.ZOOM_AVAILABLE)
        {
            register(WindowHost.ZOOM_KEY, actionSource.getZoomAction());
        }

        register(WindowHost.NEXT_WINDOW_KEY, actionSource.getNextWindowAction());
        register(WindowHost.CLOSE_KEY, actionSource.getCloseAction());

        // The strings "directories" and "files" must match the tab ids in CompareDialog and the
        // pane names in CompareTabPane.
        register(DiffViewOptions.WINDOW_DIRECTORIES_KEY, panel.createShowAction("directories"));
        register(DiffViewOptions.WINDOW_FILES_KEY, panel.createShowAction("files"));

        // The populator only stores this panel while the constructor is still running and reads
        // getCommands when the menu is populated.
        repositoryModel.addMenuPopulator(new CompareMenuInitializer(this));
    }

    public Action2 getRefreshAction()
    {
        return refreshAction;
    }

    public void applySettings(final ActionSource actionSource)
    {
        // The registered commands are added to the given action source.
        commandIds.addPanel(getCommands(), actionSource);
    }

    public Control createControl(final Shell shell)
    {
        final ToolBarStructure toolBarStructure = new ToolBarStructure();
        // The main toolbar at the top of the shell carries only the show-changes button.
        toolBarStructure.addButton(DiffViewOptions.SHOW_CHANGES_KEY);
        
        // An existing toolbar on the shell is reused; a new one is created only if none exists.
        final ToolBar mainToolBar = WidgetFactory.getOrCreateToolBar(shell);
        toolBarStructure.bindItems(new StretchingToolBar(mainToolBar, true, false), getCommands());

        return mainToolBar;
    }

    public void createToolBarItems(final ToolBar toolbar)
    {
        final ToolBarStructure toolBarStructure = new ToolBarStructure();
        // The toolbar in the files tab header carries only the view-recursively button.
        toolBarStructure.addButton(DiffViewOptions.VIEW_RECURSIVELY_KEY);

        toolBarStructure.bindItems(new StretchingToolBar(toolbar, false, false), getCommands());
    }
}
