/*
 * Sets up the merge window's action bindings and toolbars. The public constructor takes the action
 * set and accelerators from the MergeTarget's context. The private one registers handlers for the
 * report, perform-merge, optional revision-graph and view-recursively actions, the window host
 * actions from the dialog's view, and three window actions from the factory. update installs every
 * bound action into an ActionSource through the action set. createToolBar and attachToolBar lay
 * out buttons in a ToolBarStructure and tie them to the actions bound here.
 */
package talvatra;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.jetbrains.annotations.Nullable;

import com.miratra.app.gui.GuiContext;
import com.miratra.app.gui.WidgetFactory;
import com.miratra.app.gui.WindowActionFactory;
import com.miratra.app.gui.WindowHost;

/**
 * Binds the merge window's action IDs to their handlers and builds its toolbars.
 */
public final class MergeWindowActionBindings extends ActionBindings {
    /**
     * One configuration object is shared by every instance.
     */
    private static final ActionBindingsConfig toolbarOptions = new ActionBindingsConfig();

    /**
     * Kept only so update can install the bound actions through it.
     */
    private final MergeActionSet mergeInfo;
    /**
     * Null when no merge URLs were given.
     */
    private final MergeWindowOpener previewPanel;

    public MergeWindowActionBindings(final MergeCommand mergeContext,
                         final ProjectController project2Controller,
                         final RepositoryModel repositoryModel,
                         final AbstractBackgroundDialog abstractRunDialog,
                         final MergeTarget parameters,
                         @Nullable final MergeUrls mergeUrls,
                         final GuiContext guiContext,
                         final DialogDisplayer displayer,
                         final ResourceLocator resourceLocator,
                         final WindowActionFactory windowActions)
    {
        // The public constructor takes the action set and key strokes from the parameters and
        // delegates to the private constructor.
        this(mergeContext, parameters.getContext().getServices().getEditors(), parameters.getContext().getAcceleratorSettings().getDryMergeAccelerators(), project2Controller, repositoryModel, abstractRunDialog, parameters, mergeUrls, guiContext, displayer, resourceLocator, windowActions);
    }

    private MergeWindowActionBindings(final MergeCommand mergeContext,
                          final MergeActionSet mergeInfo,
                          final KeyStrokeMappings keys,
                          final ProjectController project2Controller,
                          final RepositoryModel repositoryModel,
                          final AbstractBackgroundDialog abstractRunDialog,
                          final MergeTarget parameters,
                          @Nullable final MergeUrls mergeUrls,
                          final GuiContext guiContext,
                          final DialogDisplayer displayer,
                          final ResourceLocator resourceLocator,
                          final WindowActionFactory windowActions)
    {
        // The registry, the shared config and the key strokes are set up here, before any bind
        // call below registers a handler against them.
        super(mergeInfo.getActionRegistry(), toolbarOptions, keys);

        this.mergeInfo = mergeInfo;
        // The dialog's view supplies the close, exit, preferences and help actions and is also
        // passed to the perform-merge task.
        final ActionSource actionSource = abstractRunDialog.getView();

        this.bind(ReportActions.KEY, ReportActions.create(this.getContext(), mergeInfo.getMenuModel(), mergeInfo.getActionRegistry(), toolbarOptions, guiContext, displayer));
        // The perform-merge task gets the MergeTarget's operation runner, the SvnContext that runs
        // the merge after the dry run is confirmed.
        this.bind(MergeActionSet.performMergeAction, new MergeConfirmTask(mergeContext, parameters.getOperationRunner(), actionSource, displayer));
        // The revision graph action is bound only when merge URLs are given. Otherwise it stays
        // unbound and getPreviewPanel returns null.
        this.previewPanel = (mergeUrls != null)
                ? new MergeWindowOpener(displayer, mergeUrls, parameters.getRepositoryCache(), abstractRunDialog.getProgressBar())
                : null;
        if (previewPanel != null) {
            this.bind(MergeActionSet.revisionGraphAction, previewPanel);
        }
        // View-recursively is always bound, with the project controller, resource locator and
        // repository model.
        this.bind(MergeActionSet.viewRecursivelyAction, new SyncTask(project2Controller, resourceLocator, repositoryModel));
        this.bind(WindowHost.CLOSE, actionSource.getCloseAction());

        // EXIT is bound only when the host shows an exit entry.
        if (WindowHost.SHOW_EXIT) {
            this.bind(WindowHost.EXIT, actionSource.getExitAction());
        }
        this.bind(WindowHost.PREFERENCES, actionSource.getPreferencesAction());
        this.bind(WindowHost.HELP, actionSource.getHelpAction());

        // Window actions are created by string id; each call gets a new action from the factory.
        this.bind(MergeActionSet.windowDirectoriesAction, windowActions.create("directories"));
        this.bind(MergeActionSet.windowFilesAction, windowActions.create("files"));

        final Action2 action = windowActions.create("unresolved-sources");
        // The unresolved-sources window action starts disabled.
        action.setEnabled(false);

        this.bind(MergeActionSet.windowUnresolvedSourcesAction, action);
    }

    @Nullable
    public MergeWindowOpener getPreviewPanel() {
        // Null when the constructor got no merge URLs, since the opener is only built from them.
        return this.previewPanel;
    }

    public void update(final ActionSource actionSource) {
        // Passes every action bound by the constructor, so the source sees exactly this window's
        // handlers.
        mergeInfo.install(this.getActions(), actionSource);
    }

    /**
     * Main toolbar order: revision graph, a separator, then perform merge. Buttons whose action is
     * unbound have no handler here.
     */
    public Control createToolBar(final Shell shell) {
        final ToolBarStructure structure = new ToolBarStructure();
        structure.addButton(MergeActionSet.revisionGraphAction);
        structure.addSeparator(false);
        structure.addButton(MergeActionSet.performMergeAction);

        // Reuses a toolbar the shell already has, or creates one.
        final ToolBar toolBar = WidgetFactory.getOrCreateToolBar(shell);
        structure.bindItems(new StretchingToolBar(toolBar, true, false), this.getActions());

        return toolBar;
    }

    /**
     * Only the view-recursively button is added to the existing toolbar.
     */
    public void attachToolBar(final ToolBar destination) {
        final ToolBarStructure structure = new ToolBarStructure();
        structure.addButton(MergeActionSet.viewRecursivelyAction);
        // Uses the same bound actions, so this button runs the SyncTask bound in the constructor.
        structure.bindItems(new StretchingToolBar(destination, false, false), this.getActions());
    }
}
