/*
 * Window page that shows a revision graph with a log table, a details panel and a dockable
 * branches tree. The static open method builds a RevisionGraphView from the operation context,
 * then constructs and refreshes a page. The constructor wires the branch filter model to the view
 * through GraphSelectionListener, and the view's refreshes to the log view through
 * RefreshListener12. The panel is created in initShell, and createControl and layoutShell use it,
 * so initShell must run before them. The mergeMode flag decides the target URL, which rows are
 * listed, and whether filtering is offered.
 */
package talvatra;

import java.text.DateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.miratra.app.gui.DockManager;
import com.miratra.app.gui.FocusManager;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class RevisionGraphPage extends LogPageBase<RevisionNode3> implements EntrySource<RevisionNode3> {
    /**
     * Shared with DetailsSelectionListener and ShowPropertiesAction, which read it directly.
     */
    final RevisionGraphView controller;
    private final boolean mergeMode;
    @NotNull
    private final com.miratra.app.gui.GuiContext colorScheme;
    @NotNull
    private final LogOperationContext dialogState;
    @NotNull
    private final LogTarget selection;
    @NotNull
    private final LogHost svnContext;
    /**
     * Read by PathMenuListener to format revision text.
     */
    @NotNull
    final TextOutput logFetcher;
    @NotNull
    private final BranchTagTree graphModel;
    /**
     * Read by GraphSelectionListener whenever the filter changes.
     */
    @NotNull
    final BranchFilterModel graphData;
    /**
     * Assigned only in initShell; null until then.
     */
    private RevisionGraphPanel panel;

    public static void open(boolean mergeMode,
                            @NotNull LogTarget selection,
                            @NotNull RepoUrl url,
                            @NotNull RevisionNode4 input,
                            @NotNull LogOperationContext operationContext,
                            @NotNull UiSettings settings,
                            LocalRootInfo localRootInfo) {
        // The layout lookup is null-tolerant: with no root location, or no matching layout, the
        // view is built with a null branch layout.
        PathMatcher conflictIndex = operationContext.getRootLocation();
        TagBranchLayout tagBranch = null;
        if (conflictIndex != null)
            tagBranch = conflictIndex.findLayout(selection.getRepository().getParent(), true);
        BranchLayout branchLayout = null;
        if (tagBranch != null)
            branchLayout = tagBranch.getMatcher();
        LogHost repositoryContext = operationContext.getHost();
        ViewState repositoryOptions = repositoryContext.getRepositoryState();
        PanelBuilder panelBuilder = operationContext.getRevisionSet().newBuilder("revisionGraph");
        // The view is built before the page exists; the page is then created around it and
        // refreshed right away.
        RevisionGraphView revisionGraphView = new RevisionGraphView(input, branchLayout, selection.getHeadPath(), selection.getRepository(), url, repositoryContext.getProject(), repositoryOptions, settings);
        (new RevisionGraphPage(mergeMode, revisionGraphView, selection, operationContext, settings, localRootInfo, panelBuilder)).refresh();
    }

    @Override
    public void layoutShell(Shell shell) {
        panel.setSource(getLogTarget());
    }

    @Override
    protected void initShell(Shell shell) {
        RevisionGraphMenuBuilder revisionGraphMenuBuilder = new RevisionGraphMenuBuilder();
        // The panel is built from the page's log view, the view and the menu builder, and it takes
        // the revision graph accelerators from the host's transaction store.
        panel = new RevisionGraphPanel(mergeMode, getLogView(), dialogState, controller, this, revisionGraphMenuBuilder, svnContext.getTransactionStore().getRevisionGraphAccelerators(), getLogTarget(), getRepoAccess(), ((AbstractPanelDelegate)this).getContext(), colorScheme);
        panel.init();
        panel.setSource(getLogTarget());
        // The view's selection changes drive the panel menu, and the log table's popups come from
        // the same panel.
        controller.addSelectionListener(panel.createMenu());
        getLogTable().setPopupMenuHandlers(panel.createToolBarMenu(), panel.createContextMenu());
    }

    @Override
    protected Control createControl(@NotNull Shell shell) {
        return panel.createControl(shell);
    }

    private RevisionGraphPage(boolean mergeMode, @NotNull RevisionGraphView controller,
                              @NotNull LogTarget selection,
                              @NotNull LogOperationContext dialogState,
                              @NotNull UiSettings settings,
                              LocalRootInfo localRootInfo,
                              @NotNull PanelBuilder panelBuilder) {
        super(selection, controller, dialogState, settings.getRevisionGraphSettings(), localRootInfo, panelBuilder);
        this.mergeMode = mergeMode;
        this.controller = controller;
        this.selection = selection;
        this.dialogState = dialogState;
        colorScheme = settings.getBounds();
        logFetcher = dialogState.getTextOutput();
        // The filter model and the branch tree are both built on the view's merge data. The filter
        // listener is registered before the tree exists, so any change the tree makes already
        // reaches the view.
        graphData = new BranchFilterModel(controller.getMergeData());
        graphData.addListener(new GraphSelectionListener(this, controller));
        graphModel = new BranchTagTree(graphData, controller.getMergeData().getNodes());
        setTitle(RevisionGraphStrings.getGraphWindowTitle(dialogState.getSelection().describe(selection.getRepository().getParent())));
        svnContext = dialogState.getHost();
        // View refreshes are forwarded to the log view for as long as the page exists.
        controller.addListener(new RefreshListener12(this));
    }

    @Override
    public RepoUrl getTarget(RevisionNode3 revisionNode) {
        // The revision argument is ignored; merge mode targets the repository's parent URL, and
        // regular mode targets the head path.
        if (mergeMode)
            return selection.getRepository().getParent();
        return selection.getHeadPath();
    }

    @Override
    public List getEntries(boolean mergeMode, boolean regularMode) {
        // Rows are returned only when the requested mode matches this page. For example, a
        // merge-mode page asked for (true, false) returns the view's rows, but asked for (false,
        // true) it returns an empty list.
        if (mergeMode && this.mergeMode || regularMode && !this.mergeMode)
            return controller.getRows();
        return Collections.emptyList();
    }

    @Override
    public boolean supportsFiltering() {
        return mergeMode;
    }

    @Override
    public void settingsChanged() {
        controller.refreshTable();
    }

    @Override
    protected LogViewerListener createListener(@NotNull LogPanel panel) {
        return new DetailsSelectionListener(this, panel);
    }

    @Override
    protected void showShell(Shell shell) {
        super.showShell(shell);
        // The cache listener is added only after the shell is shown, and closeContent removes it
        // again.
        svnContext.getCache().addListener(this);
    }

    @Override
    protected void openContent() {
        super.openContent();
        // The view reloads after the base content has opened.
        controller.reload();
    }

    @Override
    protected void closeContent() {
        // The title is updated and the cache listener removed before the panel is disposed, and
        // the base class closes last.
        controller.updateTitle();
        svnContext.getCache().removeListener(this);
        panel.dispose();
        super.closeContent();
    }

    @Override
    protected void defineLayout(LayoutSpec layoutSpec) {
        // The branches area is declared before the base layout entries are added.
        layoutSpec.add("branches", 1, 4, true);
        super.defineLayout(layoutSpec);
    }

    @Override
    protected void layoutControls(DockManager dockManager, FocusManager focusManager) {
        super.layoutControls(dockManager, focusManager);
        // The branches tree panel is docked after the base controls.
        dockManager.addControl(graphModel.createPanel(focusManager));
    }

    /**
     * A null revision clears the panel. Otherwise the panel gets the path and message writer, a
     * field map whose insertion order sets the display order, and the tooltip-based properties
     * detail.
     */
    void fillDetails(@Nullable RevisionNode3 revisionNode, @NotNull LogPanel logPanel) {
        if (revisionNode == null) {
            logPanel.clear();
            return;
        }
        logPanel.showEntry(new PathMenuListener(this, revisionNode));
        LogEntry3 logEntry = revisionNode.getLogEntry();
        DateFormat dateFormat = dialogState.getHost().getProject().getLayout().getDateFormat();
        Map map = new LinkedHashMap();
        map.put("Revision", String.valueOf(logEntry.getRevision()));
        Date date = logEntry.getDate();
        // A missing date shows as "?" rather than failing to format.
        map.put("Date", date == null ? "?" : dateFormat.format(date));
        map.put("State", getStateName(revisionNode));
        map.put("Branch", revisionNode.getLocation().getPegPath());
        // A null author is shown as empty text.
        map.put("Author", StringUtils.nullToEmpty(logEntry.getAuthor()));
        logPanel.showMap(map);
        logPanel.showDetail(new ShowPropertiesAction(this, revisionNode));
    }

    @NotNull
    private static String getStateName(@NotNull RevisionNode3 revisionNode2) {
        if (revisionNode2.isMerged())
            return "Removed";
        if (revisionNode2.isHead())
            return "Copied";
        if (revisionNode2.isDeleted())
            return "Changed";
        else
            return "Added";
    }
}
