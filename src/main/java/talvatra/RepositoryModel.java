/*
 * Extends TableView with alternate names for its operations and keeps a little state of its own.
 * That state is the root-visibility and sorting flags, which apply to the tree and table whenever
 * they exist or are created later, the attached RevisionTable, a popup menu composed from added
 * handlers, and a focus mode recording which control had the focus last. The controls come into
 * being through createTree and attachTable, which also install the focus trackers. initialize must
 * run after them to put the shared menu on them. Most other members forward directly to one
 * TableView method.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import com.miratra.app.gui.PopupMenuHandler;
import com.miratra.app.gui.ViewState;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The tree-and-table view under the names its users know it by: the tree (the primary control)
 * shows the root object and its children, the table (the secondary control) the items built from
 * the highlighted tree node. Most members are other names for the operations of {@link TableView}.
 */
public class RepositoryModel extends TableView implements Listing {
    /**
     * {@link #getMode()} while neither control has had the focus yet.
     */
    private static final int MODE_NONE = 0;
    /**
     * {@link #getMode()} after the table had the focus last: the flat list of rows.
     */
    private static final int MODE_FLAT = 1;
    /**
     * {@link #getMode()} after the tree had the focus last: the items of the highlighted node.
     */
    private static final int MODE_TREE = 2;

    /**
     * Shown in the popup menus of both controls, in the order they were added.
     */
    private final List<PopupMenuHandler> menuHandlers = new ArrayList<>();
    /**
     * One composite menu shared by tree and table; it reads menuHandlers each time it is shown.
     */
    private final PopupMenuHandler menu = new CompositeMenu();
    /**
     * Null until attachTable runs; members that read it directly need a table to be attached
     * first.
     */
    private RevisionTable revisionTable;
    /**
     * Kept so that a tree created later still gets the setting; true by default.
     */
    private boolean rootVisible = true;
    /**
     * Kept so that a table attached later starts unsorted when this is false.
     */
    private boolean sortingEnabled = true;
    /**
     * Written only by the ModeTracker listeners.
     */
    private int mode = MODE_NONE;

    public static RepositoryModel create(@NotNull TreeNodeSource renderer, @NotNull TreeBuilder builder, @NotNull ChildSorter children,
                                         @NotNull NodeLabeler labeler, @NotNull List columnFilters) {
        // The factory and the constructor take the same arguments and pass them straight to
        // TableView.
        return new RepositoryModel(renderer, builder, children, labeler, columnFilters);
    }

    protected RepositoryModel(@NotNull TreeNodeSource renderer, @NotNull TreeBuilder builder, @NotNull ChildSorter children,
                              @NotNull NodeLabeler labeler, @NotNull List columnFilters) {
        super(renderer, builder, children, labeler, columnFilters);
    }

    // Creating the controls -------------------------------------------------------------------

    /**
     * Besides building the tree, applies the root visibility set before and starts tracking its
     * focus for {@link #getMode()}.
     */
    @Override
    public Control createTree(boolean multiSelection, Point imageSize, Composite parent) {
        Control control = super.createTree(multiSelection, imageSize, parent);
        // Applies the stored flag; for example, setRootVisible(false) called before creation takes
        // effect here.
        tree.setRootVisible(rootVisible);
        // Registered through addFocusListener, so focus on the tree switches getMode to MODE_TREE.
        addFocusListener(new ModeTracker(MODE_TREE));
        return control;
    }

    public Control createControl(boolean multiSelection, Point imageSize, @NotNull Composite parent) {
        // createControl and show both call createTree with the same arguments.
        return createTree(multiSelection, imageSize, parent);
    }

    public Control show(boolean multiSelection, Point imageSize, @NotNull Composite parent) {
        return createTree(multiSelection, imageSize, parent);
    }

    /**
     * Keeps the table for the members working on it directly; a view with sorting switched off
     * starts without a sort order.
     */
    @Override
    public void attachTable(RevisionTable table) {
        super.attachTable(table);
        // Stored after the base attach, so the members of this class see the table only once
        // TableView has it.
        revisionTable = table;
        // Only sortable tables are touched; an unsortable table keeps its state whatever the flag
        // says.
        if (!sortingEnabled && table.isSortable()) {
            table.setColumnState();
        }
        // Focus on the table switches getMode to MODE_FLAT; attaching twice adds a second tracker
        // that sets the same value.
        table.addFocusListener(new ModeTracker(MODE_FLAT));
    }

    /**
     * The column visibility and order of the attached table.
     */
    @NotNull
    public ColumnOrderModel getColumnOrder() {
        // Needs attachTable to have run first, since the table is read directly.
        return revisionTable.getColumnState();
    }

    public void attach(@NotNull RevisionTable table) {
        // attach, configure, setRevisionTable and setTable all run attachTable unchanged.
        attachTable(table);
    }

    public void configure(@NotNull RevisionTable table) {
        attachTable(table);
    }

    public void setRevisionTable(@NotNull RevisionTable table) {
        attachTable(table);
    }

    public void setTable(@NotNull RevisionTable table) {
        attachTable(table);
    }

    public Control create(@NotNull SelectionState3 selectionState, boolean enabledByDefault, @NotNull Composite parent) {
        // create, createTable, createView and this createTree overload all build the same filter
        // bar.
        return createFilterBar(selectionState, enabledByDefault, parent);
    }

    /**
     * Because it takes a SelectionState3, this createTree overload builds the filter bar, not the
     * tree.
     */
    public Control createTree(@NotNull SelectionState3 selectionState, boolean enabledByDefault, @NotNull Composite parent) {
        return createFilterBar(selectionState, enabledByDefault, parent);
    }

    public Control createTable(@NotNull SelectionState3 selectionState, boolean enabledByDefault, @NotNull Composite parent) {
        return createFilterBar(selectionState, enabledByDefault, parent);
    }

    public Control createView(@NotNull SelectionState3 selectionState, boolean enabledByDefault, @NotNull Composite parent) {
        return createFilterBar(selectionState, enabledByDefault, parent);
    }

    public Control createSearchBar(@NotNull LayoutSource layoutSource, @NotNull Composite parent) {
        return createSearchPanel(layoutSource, parent);
    }

    /**
     * Puts the popup menus on the controls built so far; handlers added later still show, since
     * the menu reads the current list each time.
     */
    public void initialize() {
        // Controls not yet created are skipped; calling again after creating them puts the menu on
        // those too.
        if (tree != null) {
            setTreePopupMenu(menu);
        }
        if (revisionTable != null) {
            setTablePopupMenu(menu);
        }
    }

    public void initActions() {
        initialize();
    }

    // Settings ----------------------------------------------------------------------------------

    public void setRootVisible(boolean visible) {
        rootVisible = visible;
        if (tree != null) {
            // A tree not yet created picks the value up in createTree.
            tree.setRootVisible(visible);
        }
    }

    public void setSortingEnabled(boolean enabled) {
        sortingEnabled = enabled;
        // Clears the order on an attached sortable table right away; enabling sorting again
        // restores no order.
        if (!enabled && revisionTable != null && revisionTable.isSortable()) {
            revisionTable.setColumnState();
        }
    }

    public void setChildLoadMode(@NotNull ChildLoadMode loadMode) {
        setSelectionMode(loadMode);
    }

    public void setWorkspace(Workspace workspace) {
        setFilterFactory(workspace);
    }

    /**
     * The provider maps the previous table selection onto the rows of each rebuild.
     */
    public void setFilterProvider(@NotNull FilterProvider provider) {
        // The method reference adapts filterByKeys to the resolver type that TableView expects.
        setSelectionResolver(provider::filterByKeys);
    }

    /**
     * Sets the find configuration of the quick filter; with refresh the view is rebuilt with it.
     */
    public void setFilter(@Nullable FindConfiguration configuration, boolean refresh) {
        setFilterListener(configuration);
        // With refresh false, no rebuild is scheduled here.
        if (refresh) {
            scheduleRefresh();
        }
    }

    public void addFilter(FindConfiguration configuration) {
        // Does the same as setFilter(configuration, false).
        setFilterListener(configuration);
    }

    public void addFilter(@NotNull ViewState state) {
        addTableAction(state);
    }

    public void removeFilter(@NotNull ViewState state) {
        removeTableAction(state);
    }

    public Action2 getAction() {
        return getQuickFilterField();
    }

    public Action2 getFilterAction() {
        return getQuickFilterField();
    }

    public Columns getColumnModel() {
        // Each call returns a new Columns object; it holds no fields, so all instances behave
        // alike.
        return new Columns();
    }

    public Columns getColumnSettings() {
        return new Columns();
    }

    // Listeners and actions ---------------------------------------------------------------------

    public void addListener(ChangeListener11 listener) {
        // addListener and addChangeListener register a tree listener; removeListener with the same
        // type undoes it.
        addTreeListener(listener);
    }

    public void removeListener(ChangeListener11 listener) {
        removeTreeListener(listener);
    }

    public void addChangeListener(ChangeListener11 listener) {
        addTreeListener(listener);
    }

    public void addListener(RowSelectionListener3 listener) {
        // All three row-selection overloads go to addTableSorter.
        addTableSorter(listener);
    }

    public void addRowSelectionListener(RowSelectionListener3 listener) {
        addTableSorter(listener);
    }

    public void addSelectionListener(RowSelectionListener3 listener) {
        addTableSorter(listener);
    }

    public void addListener(FocusListener listener) {
        // The overload is chosen by the argument's static type: a FocusAdapter reaches
        // addFocusAdapter below, any other FocusListener reaches addFocusListener.
        addFocusListener(listener);
    }

    public void addListener(FocusAdapter listener) {
        addFocusAdapter(listener);
    }

    public void addListener(@NotNull Lifecycle decorator) {
        addTreeDecorator(decorator);
    }

    public void removeListener(@NotNull Lifecycle decorator) {
        removeTreeDecorator(decorator);
    }

    public void addListener(@NotNull NodeListener listener) {
        addTreeAction(listener);
    }

    /**
     * The action runs when a table row is activated.
     */
    public void addListener(@NotNull Action2 action) {
        addCheckBox(action);
    }

    public void addAction(@NotNull Action2 action) {
        // addAction and setDefaultAction forward exactly as addListener(Action2) does.
        addCheckBox(action);
    }

    public void setDefaultAction(@NotNull Action2 action) {
        addCheckBox(action);
    }

    /**
     * Lets nodes be dragged from the tree with the given operations.
     */
    public void addDragSource(int operations, @NotNull TreeDragFilter handler) {
        // The handler type picks the target: tree handlers go to setColumnRenderer, table handlers
        // to setTableRenderer, for both drag and drop.
        setColumnRenderer(operations, handler);
    }

    /**
     * Lets rows be dragged from the table with the given operations.
     */
    public void addDragSource(int operations, @NotNull DragHandler handler) {
        setTableRenderer(operations, handler);
    }

    public void addDropTarget(int operations, @NotNull TreeDragFilter handler) {
        setColumnRenderer(operations, handler);
    }

    public void addDropTarget(int operations, @NotNull DragHandler handler) {
        setTableRenderer(operations, handler);
    }

    /**
     * Lets items be dropped on tree nodes.
     */
    public void setTransferHandler(@NotNull TransferHandler handler) {
        installRowSorter(handler);
    }

    public void addPopupMenuHandler(@NotNull PopupMenuHandler handler) {
        // Handlers fill the menu in the order they were added; duplicates are kept and fill it
        // twice.
        menuHandlers.add(handler);
    }

    /**
     * Gives the table a popup of its own, in place of the menu it shares with the tree.
     */
    public void setTablePopupMenuHandler(@NotNull PopupMenuHandler handler) {
        // A later initialize call puts the shared menu back on the table.
        setTablePopupMenu(handler);
    }

    public void addMenuPopulator(@NotNull PopupMenuHandler handler) {
        addPopupMenuHandler(handler);
    }

    /**
     * Shows a menu filled by the handler at the given display position.
     */
    public void showMenu(@NotNull PopupMenuHandler handler, int x, int y) {
        // Uses the table when one is attached and the tree otherwise, so one of them must exist.
        Control control = revisionTable != null ? getTableControl() : getTreeControl();
        // A new popup for each call, owned by the control's shell.
        Menu popup = new Menu(control.getShell(), SWT.POP_UP);
        Point location = new Point(x, y);
        // The handler fills the menu first; it is then placed at the same point and shown.
        handler.showAt(popup, location);
        popup.setLocation(location);
        popup.setVisible(true);
    }

    // The tree ----------------------------------------------------------------------------------

    public void setRoot(@Nullable Object root) {
        // setRoot and setInput both set the root object, which getRootNode and getRoot then return
        // as a node.
        setSelectedObject(root);
    }

    public void setInput(@Nullable Object input) {
        setSelectedObject(input);
    }

    /**
     * The node holding the root object, or null while there is none.
     */
    @Nullable
    public ObjectNode2 getRootNode() {
        return getSelectedNode();
    }

    @Nullable
    public ObjectNode2 getRoot() {
        return getSelectedNode();
    }

    /**
     * The root object.
     */
    @Nullable
    public Object getSelection() {
        return getSelectedObject();
    }

    /**
     * The value of the highlighted tree node.
     */
    @Nullable
    public Object getSelectedValue() {
        return getSelectedElement();
    }

    @Nullable
    public Object getContainer() {
        return getSelectedElement();
    }

    @Nullable
    public Object getNode() {
        return getSelectedElement();
    }

    /**
     * The values of all selected tree nodes.
     */
    public Set getNodes() {
        return getSelectedObjects();
    }

    public void setSelectedNode(ObjectNode2 node) {
        selectNode(node);
    }

    public void deselectAll() {
        // Passing null leaves no node selected.
        selectNode(null);
    }

    @Nullable
    public ObjectNode2 getTreeNode(Object value) {
        return findNode(value);
    }

    public void expand(@NotNull ObjectNode2 node) {
        expandNode(node);
    }

    public void collapse(@NotNull ObjectNode2 node) {
        collapseNode(node);
    }

    public boolean isCollapsed(@NotNull ObjectNode2 node) {
        // Reads the tree directly, so createTree must have run.
        return !tree.isExpanded(node);
    }

    public void scrollTo(@NotNull ObjectNode2 node) {
        removeNode(node);
    }

    /**
     * Rebuilds the tree from the root object and the table from the highlighted node, on the
     * view's rate limiter.
     */
    public void refresh() {
        scheduleRefresh();
    }

    /**
     * Rebuilds the table at once rather than on the rate limiter.
     */
    public void load() {
        refreshTree();
    }

    /**
     * Applies the root object again and reloads the children of its nodes.
     */
    public void reset() {
        setSelectedObjectWithFlag(getSelectedObject(), true);
    }

    /**
     * Called when results of the session have changed; the nodes are reloaded to show them.
     */
    public void update(ResultState session) {
        scheduleReload();
    }

    // The table ---------------------------------------------------------------------------------

    public void setSelection(@NotNull Set rows) {
        setTableSelection(rows);
    }

    public int countSelected() {
        return getSelectedCount();
    }

    public int getChangeCount() {
        return getSelectedCount();
    }

    public List getChangedPaths() {
        return getSelectedItems();
    }

    public List getLeaves() {
        return getSelectedItems();
    }

    public List getStatusEntries() {
        return getTableItems();
    }

    /**
     * Shows exactly these rows until the next rebuild.
     */
    public void setStatuses(@NotNull List rows) {
        // Writes straight to the attached table, which must exist.
        revisionTable.setRows(rows);
    }

    /**
     * Selects the row and scrolls it into view.
     */
    public void selectFile(@NotNull Object row) {
        selectObject(row);
    }

    public void setCurrent(@NotNull Object row) {
        selectObject(row);
    }

    public void showSelection() {
        // Scrolls to the rows currently selected in the attached table.
        revisionTable.scrollToItems(revisionTable.getSelectedRows());
    }

    public void focus() {
        revisionTable.setFocus();
    }

    /**
     * {@link #MODE_FLAT} after the table had the focus last, {@link #MODE_TREE} after the tree,
     * {@link #MODE_NONE} before either.
     */
    public int getMode() {
        return mode;
    }

    /**
     * The rows in table order.
     */
    public List getFlatList() {
        return getTableItems();
    }

    /**
     * The items built from the highlighted tree node, first its own, then those further down.
     */
    public List getTreeList() {
        List items = new ArrayList();
        // Either list may be null; a null list adds nothing, so for example primary [a] with
        // secondary null gives [a].
        if (primaryItems != null) {
            items.addAll(primaryItems);
        }
        if (secondaryItems != null) {
            items.addAll(secondaryItems);
        }
        // A new list for each call, so callers may change it freely.
        return items;
    }

    // Controls and focus ------------------------------------------------------------------------

    public Control getControl() {
        return getTableControl();
    }

    public Control getTableKey() {
        return getTableControl();
    }

    public Control getSelectionKey() {
        return getTreeControl();
    }

    /**
     * The tree that shows the root object and its children; with required, it must have been
     * created already.
     */
    public SingleColumnTable getTreeSelection(boolean required) {
        // With required false, a tree not yet created comes back as null.
        Log2.assertTrue(!required || tree != null);
        return tree;
    }

    public Control getPrimaryControl() {
        return getTreeControl();
    }

    public Control getSecondaryControl() {
        return getTableControl();
    }

    public boolean isPrimaryFocused() {
        return hasFocus(getTreeControl());
    }

    public boolean isSecondaryFocused() {
        // An unattached table counts as unfocused; the tree check has no such guard and needs the
        // tree to exist.
        return revisionTable != null && hasFocus(getTableControl());
    }

    /**
     * True when the focus is on the control or on a control inside it.
     */
    private static boolean hasFocus(Control control) {
        // A disposed control is never focused, and SWT would throw when asked for its display.
        if (control.isDisposed()) {
            return false;
        }
        // Walks up from the focused control through its parents, so a child inside control counts
        // as focus on control.
        for (Control focused = control.getDisplay().getFocusControl(); focused != null; focused = focused.getParent()) {
            if (focused == control) {
                return true;
            }
        }
        return false;
    }

    /**
     * The columns of the table, addressed by name.
     */
    public final class Columns {
        /**
         * Only this class creates instances, through getColumnModel and getColumnSettings.
         */
        private Columns() {
        }

        /**
         * Every column the table has, shown or hidden.
         */
        public List getColumns() {
            // Before a table is attached the list is empty, never null.
            return revisionTable != null ? revisionTable.getColumns() : Collections.emptyList();
        }

        public void setVisible(String columnName, boolean visible) {
            // Changes visibility by column name through the table selection model.
            getTableSelectionModel().setColumnVisible(columnName, visible);
        }

        /**
         * Shows or hides the column, as {@link #setVisible}.
         */
        public void setFlag(String columnName, boolean visible) {
            setVisible(columnName, visible);
        }
    }

    /**
     * Records which control had the focus last.
     */
    private final class ModeTracker extends FocusAdapter {
        private final int focusMode;

        ModeTracker(int focusMode) {
            this.focusMode = focusMode;
        }

        @Override
        public void focusGained(FocusEvent e) {
            // Set only when focus is gained; losing focus leaves the mode unchanged, which is why
            // it records the control focused last.
            mode = focusMode;
        }
    }

    /**
     * Fills a popup menu with the items of every added handler.
     */
    private final class CompositeMenu implements PopupMenuHandler {
        @Override
        public void showAt(Menu popup, Point location) {
            // Iterates a copy, so a handler added while the menu fills cannot disturb the loop.
            for (PopupMenuHandler handler : new ArrayList<>(menuHandlers)) {
                handler.showAt(popup, location);
            }
        }

        @Override
        public void show(Menu popup) {
            // The same copy-and-forward as showAt, for a menu shown without a location.
            for (PopupMenuHandler handler : new ArrayList<>(menuHandlers)) {
                handler.show(popup);
            }
        }
    }
}
