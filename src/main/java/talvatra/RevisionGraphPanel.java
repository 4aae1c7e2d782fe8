/*
 * Toolbar panel for the revision graph window that ties graph action keys to their
 * implementations. The constructor passes the manager's action set and a shared static model to
 * the base class. It then binds each GraphManager or GraphActionKeys key to an object built from
 * the log model, graph state, feeder and dialog displayer. setSource and createMenu both reuse the
 * same registry.
 */
package talvatra;

import com.miratra.app.gui.GuiContext;
import com.miratra.app.gui.PopupMenuHandler;

final class RevisionGraphPanel extends LogToolBarBase {
    /**
     * Static, so every panel and the report actions bound below share one model instance.
     */
    private static final RevisionGraphModel MODEL = new RevisionGraphModel();

    private final GraphManager manager;

    public RevisionGraphPanel(boolean legacy, LogModel model, LogOperationContext context, GraphState state, final LogWindow view, GraphManager manager, KeyStrokeMappings keyMappings, ActionSource source, final ContextConsumer feeder, final DialogDisplayer dialog, GuiContext guiContext) {
        super(manager.getActions(), MODEL, keyMappings, model, context, null, context.getAuthorizer(), view, legacy, source, feeder, dialog);

        this.manager = manager;

        bind(ReportActions.ACTIONS, ReportActions.create(getRepositoryContext(), manager.getRepository(), manager.getActions(), MODEL, guiContext, dialog));
        bind(GraphManager.BRANCH_OPTIONS, new BranchRenderer(model, state, dialog));
        bindAction(GraphActionKeys.REVERT_RECURSIVE, RecursiveRevertAction.create(true, model, feeder, dialog));
        bind(GraphManager.SELECTION_TOGGLE, new PrimaryToggle(state));
        bind(GraphManager.SECOND_TOGGLE, new SecondToggle(state));
        bind(GraphManager.CONTEXT_FILTER, new ContextFilterAction(state, model));
        bind(GraphManager.MERGE, new GraphMergeAction(state, model, feeder, dialog));
        bind(GraphManager.REFRESH, new ShowMergeArrowsAction(state, model));
        // This binding casts the graph state to RevisionGraphView, so the state passed in must be
        // one, or construction fails.
        bind(GraphManager.PREVIEW, MergeRevisionsTask.create((RevisionGraphView) state, model, feeder, dialog));
        bindAction(GraphActionKeys.REVERT_SUBTREE, SubtreeRevertAction.create(false, model, feeder, dialog));
        bind(GraphManager.ROOT_TOGGLE, new RootSelectionToggle(state, model));
        bind(GraphManager.BRANCHES, view.createLabel("branches"));
    }

    public void setSource(ActionSource source) {
        manager.attach(getRegistry(), source);
    }

    public PopupMenuHandler createMenu() {
        return new RevisionGraphMenu(this, getRegistry());
    }
}
