/*
 * Builds and shows the window that compares two repository locations, whose differences are held
 * under the given DirNode tree. open checks that it runs on the project's guarded thread and then
 * constructs and opens the dialog. createContent builds the tree model, the presenter and the two
 * tabs. initShell uses the presenter and tabs from createContent to build the ComparePanel, so it
 * relies on createContent having run first. treeController, toolBar, selection, lifecycle and
 * comparePanel are package-visible so the tabs, the refresh action and the panel can reach them.
 * On close the tab layout is stored and the panel disposed before the base class closes.
 */
package talvatra;

import java.util.Collections;
import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.jetbrains.annotations.NotNull;

import com.miratra.app.gui.DockPanel;
import com.miratra.app.gui.FocusManager;
import com.miratra.app.gui.MultiComponentPanel;
import com.miratra.app.gui.WidgetFactory;
import com.miratra.app.gui.WindowState;

final class CompareDialog extends AbstractBackgroundDialog implements RepositoryContext2
{
    public static void open(final DirNode node, final ComparePanelContext context)
    {
        final ProjectContext projectSession = context.getProjectContext();
        // The UI objects below are created only after asserting that the caller is on the thread
        // the project's guard owns.
        Log2.assertTrue(projectSession.getThreadGuard().isCurrent());

        // The builder made under the name "compareUrls" is handed to the base class as its third
        // argument.
        final PanelBuilder key = context.getCacheService().newBuilder("compareUrls");

        final CompareDialog dialog = new CompareDialog(node, context, key, projectSession.getWindowSupport().getWindowState());
        dialog.open();
    }

    private final PathFormatter treeModelFactory = PathRevisionLabeler.INSTANCE;
    private final ComparePanelContext context13;
    private final WindowState frameState;
    final SelectionState3 lifecycle = SelectionState3.create();
    private final DirNode node;
    RepositoryModel treeController;
    private DockPanel tabs;
    ToolBar toolBar;
    private ComparePresenter presenter;
    final ChangeSelection selection;
    ComparePanel comparePanel;

    private CompareDialog(final DirNode node, final ComparePanelContext context13, final PanelBuilder builder, final WindowState frameState)
    {
        super(null, null, builder);

        this.node = node;
        this.context13 = context13;
        this.frameState = frameState;

        // The selection is created here, in the constructor, because createContent reads its model
        // and its column while building the tree and the files table.
        selection = new ChangeSelection();
    }

    @Override
    protected Control createContent(final Composite shell)
    {
        final Composite panels = WidgetFactory.createCompositeWithOutline(shell);

        final Comparators2 columnPainter = new Comparators2();
        // This renderer gets its own Comparators2 instance, separate from columnPainter, which
        // serves as the column painter and the single column proxy.
        final SortedChildProvider discriminatingRenderer = new SortedChildProvider(new Comparators2(), new PathPainter());
        final List<ColumnProxy> columnProxies = Collections.singletonList(ColumnProxy.of(columnPainter));

        // treeController must exist before the tabs are added, because DirectoriesTab and FilesTab
        // build their tree and table through owner.treeController.
        treeController = RepositoryModel.create(new StatusTreeAdapter(treeModelFactory), selection.getModel(), discriminatingRenderer, columnPainter, columnProxies);

        tabs = new CompareTabPane(this, panels, context13.getProjectContext().getWindowSupport().getPanelStates());

        final FocusManager focusManager = new FocusManager();

        // Both tabs share one FocusManager, and their ids must match the pane names in
        // CompareTabPane and the show actions in ComparePanel.
        tabs.addPanel(createDirectoriesTab(focusManager));
        tabs.addPanel(createFilesTab(focusManager));

        // The model is initialized first, then given the workspace from the context, and only then
        // given the root node to display.
        treeController.initialize();
        treeController.setWorkspace(context13.getFileSystem());

        treeController.setRoot(node);

        // ComparePresenter wraps the finished model; onBusyChanged and the ComparePanel built in
        // initShell both depend on it.
        presenter = new ComparePresenter(treeController);

        final FormBuilder panelKit = FormBuilder.create(panels);
        panelKit.noBorder();

        // On macOS a spacer is added before the tab area.
        if (SystemInfo.isMac())
        {
            panelKit.addSpacer();
        }

        panelKit.place(tabs.getControl(), panelKit.addFillColumn(), 0);

        return panels;
    }

    @Override
    protected void initShell(final Shell shell)
    {
        // The dialog is passed both as the owning CompareDialog and as the RepositoryContext2, and
        // the panel also receives the tabs and the selection.
        comparePanel = new ComparePanel(
                getDialogSupport(), context13.getProjectContext(), presenter, this, getView(), context13.getCacheService(), this,
                treeModelFactory, context13.getResourceLoader(), getContext(), frameState, selection, tabs);
        comparePanel.initialize();
        // toolBar is the field that FilesTab.createHeader assigned, so that header must already
        // have been built.
        comparePanel.createToolBarItems(toolBar);

        // Double-click or default activation in the tree goes through CompareRefreshAction, which
        // runs the panel's show-changes action only if it is enabled.
        treeController.setDefaultAction(new CompareRefreshAction(this));
    }

    @Override
    protected void onBusyChanged(final boolean busy)
    {
        // The busy flag from the base dialog is forwarded to the presenter.
        presenter.setBusy(busy);
    }

    @Override
    protected void layoutShell(final Shell shell)
    {
        // applySettings adds the panel's commands to the view.
        comparePanel.applySettings(getView());
    }

    @Override
    protected Control createControl(@NotNull Shell shell)
    {
        // The control returned is the main toolbar, which holds the show-changes button.
        return comparePanel.createControl(shell);
    }

    @NotNull
    @Override
    public ClientContext getTarget()
    {
        // A new ClientContext is built on each call from the context's configuration, services,
        // task runner and event bus. A null result throws IllegalStateException rather than
        // breaking the @NotNull contract.
        final ClientContext context = context13.getConfiguration().createSession(getProgressBar(), getContext(), context13.getServices(), context13.getTaskRunner(),
                                                                     context13.getServices().getEventBus());
        if (context != null)
        {
            return context;
        }
        else
        {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
    }

    @Override
    protected void showShell(final Shell shell)
    {
        super.showShell(shell);

        // The tab layout is restored after the base shell is shown; this pairs with tabs.store in
        // closeContent.
        tabs.restore();

        // The root's data is the ComparisonNode created by DiffSummaryHandler, and the title reads
        // "[left vs. right] - " followed by DiffTexts.getTitle().
        final ComparisonNode data = (ComparisonNode) node.getData();
        setTitle(
                "[" + treeModelFactory.format(data.getLeftSide().getUrl()) + " vs. " + treeModelFactory.format(data.getRightSide().getUrl()) + "] - " + DiffTexts.getTitle());
    }

    @Override
    protected void closeContent()
    {
        // The layout is stored before the panel is disposed and the base class closes the content.
        tabs.store();

        comparePanel.dispose();
        super.closeContent();
    }


    private MultiComponentPanel createDirectoriesTab(final FocusManager focusManager)
    {
        // The id "directories" is the pane name used by CompareTabPane and by ComparePanel's show
        // action.
        return new DirectoriesTab(this, "directories", LogStrings.getDirectoriesLabel(), focusManager);
    }

    private MultiComponentPanel createFilesTab(final FocusManager focusManager)
    {
        return new FilesTab(this, "files", LogStrings.getFilesLabel(), focusManager);
    }
}
