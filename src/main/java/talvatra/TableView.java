/*
 * Couples a tree of ObjectNode2 nodes with a RevisionTable. The tree's root holds an object set
 * through setSelectedObject, and its children come from childSorter. The value of the node
 * selected in the tree goes to treeBuilder, which fills primaryItems and secondaryItems, and
 * QuickFilter.loadTable builds the table rows from those lists. Selection requests pass through
 * rateLimiter as SetSelectionTask, RefreshTask9 or ReselectTask and end in applySelection. Setup
 * has a fixed order: createTree creates tree and rateLimiter, attachTable must come before
 * createFilterBar, which creates tablePanel, and createSearchPanel needs both.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import com.miratra.app.gui.Disposable;
import com.miratra.app.gui.MenuBuilder;
import com.miratra.app.gui.PopupMenuHandler;
import com.miratra.app.gui.SwtThreads;
import com.miratra.app.gui.ViewState;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class TableView
        implements Disposable
{
    private static final Logger2 LOGGER = Loggers.getLogger("q.ui.treetable");
    /**
     * Theme for adapters created from now on; setDefaultProvider replaces it for every later
     * createAdapter call, including the one inside createTree.
     */
    private static ThemeSink defaultThemeSink = ThemeSink.DEFAULT;
    final NodeLabeler labeler;
    /**
     * Column filters in the order given; createFilterBar activates the first one, so the list must
     * not be empty when that runs.
     */
    final List filters;
    private final TreeBuilder treeBuilder;
    private final ChildSorter childSorter;
    /**
     * Maps each filter's SelectionFilterColumn toggle action to its filter.
     */
    private final BiMap filterActions;
    private final TreeNodeSource nodeSource;
    SearchPanel searchPanel;
    SingleColumnTable tree;
    private RevisionTable table;
    /**
     * Created by createTree. Queued selection tasks run through it, and several getters flush it
     * before reading.
     */
    private RateLimiter rateLimiter;
    /**
     * The QuickFilter created by createFilterBar; selectFilter, the clearing branch of
     * applySelection and updateEnabledState use it, so those paths need createFilterBar first.
     */
    private TablePanel tablePanel;
    /**
     * Combined with the presence of a root node to decide whether tree and table are enabled.
     */
    private boolean enabled;
    private boolean autoSelect;
    /**
     * True only while TreeChangeListener2 runs refreshTree; QuickFilter passes it on to the table.
     */
    boolean refreshing;
    /**
     * While true, updateEnabledState leaves the enabled state of tree and table unchanged.
     */
    private boolean suspended;
    /**
     * True only during the automatic tree.selectFirst in applySelection, so updateEnabledState
     * does nothing while that selection is handled.
     */
    private boolean selectingFirst;
    /**
     * Reload flag of the last applySelection call; setSelectedObject and the queued refresh tasks
     * reuse it.
     */
    boolean reload;
    Workspace matcherFactory;
    /**
     * Filter that QuickFilter applies to both item lists; set by selectFilter.
     */
    ColumnFilter activeFilter;
    private SelectionResolver selectionResolver;
    private ChildLoadMode childLoadMode = ChildLoadMode.SINGLE;
    /**
     * Filled by treeBuilder on each rebuild; null before the first rebuild and empty after the
     * view is cleared.
     */
    List primaryItems;
    List secondaryItems;
    /**
     * Result of the last build, shown in the search panel after each table load.
     */
    TreeBuildResult buildResult;
    /**
     * Cached root, so that getSelectedNode can answer off the SWT thread.
     */
    private ObjectNode2 rootNode;

    public static void setDefaultProvider(ThemeSink a_theme)
    {
        if (a_theme == null)
        {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        }
        defaultThemeSink = a_theme;
    }

    /**
     * Wraps the node source with the theme that is current at call time.
     */
    public static RendererFactory createAdapter(TreeNodeSource a_treeView)
    {
        if (a_treeView == null)
        {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        }
        NodeActionHandler handler = new NodeActionHandler(a_treeView, defaultThemeSink);
        if (handler == null)
        {
            throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
        }
        return handler;
    }


    /**
     * Factory that rejects any null argument with an IllegalArgumentException naming its position,
     * then calls the constructor, which checks again.
     */
    public static TableView create(TreeNodeSource a_treeView, TreeBuilder a_treeLoader, ChildSorter a_childProvider, NodeLabeler a_labelProvider, List a_filters)
    {
        if (a_treeView == null)
        {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        }
        if (a_treeLoader == null)
        {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"1"}));
        }
        if (a_childProvider == null)
        {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"2"}));
        }
        if (a_labelProvider == null)
        {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"3"}));
        }
        if (a_filters == null)
        {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"4"}));
        }
        return new TableView(a_treeView, a_treeLoader, a_childProvider, a_labelProvider, a_filters);
    }

    protected TableView(TreeNodeSource a_treeView, TreeBuilder a_treeLoader, ChildSorter a_childProvider, NodeLabeler a_labelProvider, List a_filters)
    {
        if (a_treeView == null)
        {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        }
        if (a_treeLoader == null)
        {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"1"}));
        }
        if (a_childProvider == null)
        {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"2"}));
        }
        if (a_labelProvider == null)
        {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"3"}));
        }
        if (a_filters == null)
        {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"4"}));
        }
        // A new view starts enabled, auto-selecting a first node and reloading, with the identity
        // resolver, which reselects whatever was selected before each rebuild.
        enabled = true;
        autoSelect = true;
        labeler = a_labelProvider;
        filters = a_filters;
        nodeSource = a_treeView;
        treeBuilder = a_treeLoader;
        childSorter = a_childProvider;
        // One action exists per filter from construction on, so addFilterColumns and selectFilter
        // can look them up at any time.
        filterActions = createFilterActions(this, a_filters);
        selectionResolver = new IdentityResolver();
        reload = true;
    }

    /**
     * Flushes rateLimiter, then maps every selected tree node to its value. No selection gives an
     * immutable empty set; otherwise the result is a new HashSet, where nodes with equal values
     * collapse into one entry.
     */
    public Set getSelectedObjects()
    {
        rateLimiter.flush();
        List nodes = tree.getSelectedNodes();
        if (nodes.isEmpty())
        {
            return Collections.emptySet();
        }
        Set objects = new HashSet(nodes.size());
        Iterator iterator = nodes.iterator();
        while (iterator.hasNext())
        {
            ObjectNode2 node = (ObjectNode2)iterator.next();
            objects.add(node.getValue());
        }
        return objects;
    }

    public void attachTable(RevisionTable a_table)
    {
        if (a_table == null)
        {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        }
        table = a_table;
        // Rows are matched by their labels; see TableRowFilter.
        a_table.setRowFilter(new TableRowFilter(this, false));
        a_table.setNeedsRefresh();
    }

    public Control getTableControl()
    {
        return table.getWidget();
    }

    /**
     * Needs attachTable first, because both the state source and the QuickFilter bind to the
     * table. Making the first filter active also refreshes the new panel.
     */
    public Control createFilterBar(SelectionState3 a_selectionStateSource, boolean a_enabledByDefault, Composite a_parent)
    {
        if (a_selectionStateSource == null)
        {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        }
        if (a_parent == null)
        {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"2"}));
        }
        Control control = a_selectionStateSource.createFilterField("File Filter", a_enabledByDefault, 200, a_parent);
        a_selectionStateSource.attach(table.getWidget());
        tablePanel = new QuickFilter(this, a_selectionStateSource, table, new FilterListener(this));
        selectFilter((ColumnFilter)filters.get(0));
        return control;
    }

    public Control createSearchPanel(LayoutSource a_layoutSource, Composite a_parent)
    {
        if (a_layoutSource == null)
        {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        }
        if (a_parent == null)
        {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"1"}));
        }
        // Needs createFilterBar first, because tablePanel is handed to the search panel.
        searchPanel = new SearchPanel(table, tablePanel, a_layoutSource, a_parent);
        return searchPanel.getControl();
    }

    public void clearSelection()
    {
        setSelectedObject(null);
    }

    /**
     * Returns the tree's root node. Off the SWT thread it answers from the cached rootNode; on the
     * SWT thread it reads the tree and asserts that the cache agrees.
     */
    public final ObjectNode2 getSelectedNode()
    {
        if (!SwtThreads.isSwtThread())
        {
            return rootNode;
        }
        ObjectNode2 root = (ObjectNode2)tree.getRoot();
        Log2.assertTrue(rootNode == root);
        return root;
    }

    /**
     * Value of the root node, or null when the view shows nothing.
     */
    public final Object getSelectedObject()
    {
        ObjectNode2 node = getSelectedNode();
        return node == null ? null : node.getValue();
    }

    public final void setSelectionMode(ChildLoadMode aSelectionMode)
    {
        if (aSelectionMode == null)
        {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        }
        childLoadMode = aSelectionMode;
    }

    /**
     * Unlike getSelectedObject, this flushes queued work and then reads the node selected in the
     * tree.
     */
    public final Object getSelectedElement()
    {
        rateLimiter.flush();
        return findSelectedObject();
    }


    public void setFilterListener(FindConfiguration a_listener)
    {
        tablePanel.setContext(a_listener);
    }

    public final Action2 getQuickFilterField()
    {
        return tablePanel.createBinding();
    }


    public void setFilterFactory(Workspace a_matcherFactory)
    {
        matcherFactory = a_matcherFactory;
    }

    public void setSelectionResolver(SelectionResolver a_selectionResolver)
    {
        selectionResolver = a_selectionResolver;
    }

    public final void clearPendingUpdate()
    {
    }

    /**
     * Rebuilds the table model from the tree's current selection. If the table went from enabled
     * to disabled during the rebuild while the tree is enabled and focused, focus is set on the
     * tree again before the enabled state is recomputed.
     */
    public final void refreshTree()
    {
        boolean wasEnabled = table.isEnabled();
        rebuildModel();
        if ((wasEnabled) && (!table.isEnabled()) && (tree.isEnabled()) && (tree.hasFocus()))
        {
            tree.setFocus();
        }
        updateEnabledState();
    }

    public final void scheduleRefresh()
    {
        // Re-applies the current root through schedule; scheduleReload does the same through
        // submit.
        rateLimiter.schedule(new RefreshTask9(this));
    }

    public void scheduleReload()
    {
        rateLimiter.submit(new ReselectTask(this));
    }

    public final void setSelectedObject(Object a_object)
    {
        setSelectedObjectWithFlag(a_object, reload);
    }

    public final void setSelectedObjectWithFlag(Object a_object, boolean a_reload)
    {
        // Must be called on the SWT thread; the change goes to the rate limiter as a
        // SetSelectionTask instead of being applied directly here.
        SwtThreads.checkSwtThread();
        rateLimiter.submit(new SetSelectionTask(this, a_object, a_reload));
    }

    /**
     * Must run before any method that touches tree or rateLimiter. Registers TreeChangeListener2,
     * so each tree change rebuilds the table, and ties the rate limiter to the tree control.
     */
    public Control createTree(boolean a_multiSelection, Point a_imageSize, Composite a_parent)
    {
        tree = SingleColumnTable.create(a_parent, a_multiSelection, a_imageSize, createAdapter(nodeSource));
        tree.setRootVisible(true);
        tree.addChangeListener(new TreeChangeListener2(this));
        tree.initialize();
        rateLimiter = new RateLimiter(500, tree.getControl());
        return tree.getControl();
    }

    /**
     * Needs createTree first.
     */
    public void setHeaderVisible(boolean a_visible)
    {
        tree.setHeaderVisible(a_visible);
    }

    public Control getTreeControl()
    {
        Control control = tree.getComposite();
        if (control == null)
        {
            throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
        }
        return control;
    }

    public void expandAll()
    {
        tree.setFocus();
    }

    public void installTreeListener(BaseMatcher a_dragAdapter)
    {
        if (a_dragAdapter == null)
        {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        }
        RowNavigator.install(tree, a_dragAdapter);
    }

    public void addTreeListener(ChangeListener11 a_treeListener)
    {
        tree.addChangeListener(a_treeListener);
    }

    public void collapseAll()
    {
        tree.collapseAll();
    }

    public ObjectNode2 getFocusedNode()
    {
        rateLimiter.flush();
        return (ObjectNode2)tree.getSelectedNode();
    }

    public void addTreeAction(NodeListener aAction)
    {
        if (aAction == null)
        {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        }
        tree.addNodeListener(aAction);
    }

    public void addColumn(PopupMenuHandler a_columnRenderer, int a_width, int a_style)
    {
        if (a_columnRenderer == null)
        {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        }
        tree.addColumn(a_columnRenderer, a_width, a_style);
    }

    public void setColumnRenderer(int a_operations, TreeDragFilter a_dragSource)
    {
        NodeDragSource.install(tree, a_operations, a_dragSource);
    }

    public void installRowSorter(TransferHandler a_dropAdapter)
    {
        if (a_dropAdapter == null)
        {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        }
        TreeNodeDropTarget.install(tree, a_dropAdapter);
    }

    public void setTableRenderer(int a_operations, DragHandler a_dragAdapter)
    {
        TableDragSource.install(table, a_operations, a_dragAdapter);
    }

    /**
     * Depth-first search for the node whose value is the same instance as a_content; null when the
     * tree has no root or no node matches.
     */
    public ObjectNode2 findNode(Object a_content)
    {
        TreeNode2 root = tree.getRoot();
        if (root == null)
        {
            return null;
        }
        return findInSubtree((ObjectNode2)root, a_content);
    }

    /**
     * Expands the parent first so the node can be shown; a null node goes to tree.selectNode as it
     * is.
     */
    public void selectNode(ObjectNode2 a_node)
    {
        if (a_node != null)
        {
            ObjectNode2 parent = (ObjectNode2)a_node.getParent();
            if (parent != null)
            {
                tree.setExpanded(parent, true);
            }
        }
        tree.selectNode(a_node);
    }

    public void removeNode(ObjectNode2 a_node)
    {
        tree.reveal(a_node);
    }

    public void removeTreeListener(ChangeListener11 a_treeListener)
    {
        tree.removeChangeListener(a_treeListener);
    }

    public void expandNode(ObjectNode2 a_node)
    {
        tree.setExpanded(a_node, true);
    }

    public SelectionScroller createNodeIterator(boolean a_forward)
    {
        return new SelectionScroller(tree, a_forward);
    }

    public boolean containsNode(ObjectNode2 a_value)
    {
        return tree.contains(a_value);
    }

    /**
     * Selects and reveals the node holding a_object, and does nothing when no node holds it.
     */
    public void removeObject(Object a_object)
    {
        ObjectNode2 node = findNodeFor(a_object);
        if (node == null)
        {
            return;
        }
        tree.selectNode(node);
        tree.reveal(node);
    }

    public void addFocusListener(FocusListener a_nodeFocusListener)
    {
        tree.addFocusListener(a_nodeFocusListener);
    }

    public boolean isTreeFilled()
    {
        return tree.isEnabled();
    }

    public void collapseNode(ObjectNode2 a_node)
    {
        tree.setExpanded(a_node, false);
    }

    public List getTableItems()
    {
        // Returns a copy, so callers can change it without touching the table's rows.
        return new ArrayList(table.getRows());
    }

    public void addTableAction(ViewState a_action)
    {
        if (a_action == null)
        {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        }
        table.applyState(a_action);
    }

    public void removeTableAction(ViewState a_action)
    {
        if (a_action == null)
        {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        }
        table.saveState(a_action);
    }

    public void addCheckBox(Action2 a_action)
    {
        if (a_action == null)
        {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        }
        table.addActivateAction(a_action);
    }

    public void addTableSorter(RowSelectionListener3 a_listener)
    {
        table.addRowSelectionListener(a_listener);
    }

    public List getVisibleItems()
    {
        return new ArrayList(table.getRows());
    }

    public void setTableSelection(Collection a_actions)
    {
        table.setSelectedItems(a_actions);
    }

    public void clearTable()
    {
        table.setFocus();
    }

    public void addFocusAdapter(FocusAdapter a_actionLink)
    {
        table.addFocusListener(a_actionLink);
    }

    public void resetTable()
    {
        table.redraw();
    }

    public void selectItems(Collection a_ids)
    {
        table.selectItems(a_ids);
    }

    public ColumnOrderModel getTableSelectionModel()
    {
        ColumnOrderModel columnState = table.getColumnState();
        if (columnState == null)
        {
            throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
        }
        return columnState;
    }

    /**
     * Returns the table's selection count after a flush, the same value as getSelectedCount.
     */
    public int getVisibleCount()
    {
        rateLimiter.flush();
        return table.getSelectionCount();
    }

    public List getSelectedItems()
    {
        rateLimiter.flush();
        List rows = table.getSelectedRows();
        if (rows == null)
        {
            throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
        }
        return rows;
    }

    public int getSelectedCount()
    {
        rateLimiter.flush();
        return table.getSelectionCount();
    }

    public void selectObject(Object a_element)
    {
        table.toggleSelection(a_element);
    }

    public void setPopupMenuHandlers(PopupMenuHandler a_treeHandler, PopupMenuHandler a_tableHandler)
    {
        setTreePopupMenu(a_treeHandler);
        setTablePopupMenu(a_tableHandler);
    }

    public void setTablePopupMenu(PopupMenuHandler a_handler)
    {
        table.setPopupMenuHandler(a_handler);
    }

    public void setTreePopupMenu(PopupMenuHandler a_handler)
    {
        tree.setPopupMenuHandler(a_handler);
    }

    public Object getFocusedObject()
    {
        rateLimiter.flush();
        return table.getSelectedRow();
    }

    /**
     * First selected row, or null when none is selected.
     */
    public Object getFirstItem()
    {
        rateLimiter.flush();
        List rows = table.getSelectedRows();
        return rows.size() > 0 ? rows.get(0) : null;
    }

    public void removeItem(Object a_obj)
    {
        table.selectObject(a_obj);
    }

    public boolean isFilterActive()
    {
        return table.isEnabled();
    }

    @Override
    public boolean isDisposed()
    {
        // True once either created control is disposed; false while neither control exists.
        return ((tree != null) && (tree.getControl().isDisposed())) || ((table != null) && (table.getControl().isDisposed()));
    }

    public void addTreeDecorator(Lifecycle a_decorator)
    {
        if (a_decorator == null)
        {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        }
        tree.addDecorator(a_decorator);
    }

    public void removeTreeDecorator(Lifecycle a_decorator)
    {
        if (a_decorator == null)
        {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        }
        tree.removeDecorator(a_decorator);
    }

    public void setSuspended(boolean a_suspended)
    {
        suspended = a_suspended;
    }

    private Object findSelectedObject()
    {
        ObjectNode2 node = (ObjectNode2)tree.getSelectedNode();
        return node == null ? null : node.getValue();
    }

    /**
     * Target of all three queued tasks. For a non-null object it records the old selection path,
     * puts the object into the root, syncs the root's children through childSorter using
     * childLoadMode, and reselects the deepest surviving node of that path. For null it drops the
     * root and empties both item lists, so QuickFilter shows no rows. The enabled state is
     * recomputed in both cases.
     */
    final void applySelection(Object a_object, boolean a_reload)
    {
        reload = a_reload;
        if (a_object != null)
        {
            List oldPath = collectSelectionPath();
            ObjectNode2 root = getSelectedNode();
            // An existing root is reused with the new value; only an empty view gets a new root
            // node.
            if (root != null)
            {
                root.setValue(a_object);
            }
            else
            {
                root = new ObjectNode2(a_object);
                rootNode = root;
                tree.setRoot(root);
            }
            tree.setReloading(a_reload);
            TreeSyncAdapter syncAdapter = new TreeSyncAdapter(childSorter);
            TreeSyncer.sync(tree, syncAdapter, childLoadMode);
            restoreSelection(oldPath);
            root.notifyRemoved();
            Iterator iterator = root.getChildren().iterator();
            while (iterator.hasNext())
            {
                ObjectNode2 child = (ObjectNode2)iterator.next();
                child.notifyRemoved();
            }
            // selectingFirst keeps updateEnabledState quiet during the automatic selection and is
            // reset in finally even if selectFirst throws.
            if ((autoSelect) && (tree.getSelectionCount() == 0))
            {
                // the model is rebuilt by the tree's change listener
                selectingFirst = true;
                try
                {
                    tree.selectFirst();
                }
                finally
                {
                    selectingFirst = false;
                }
            }
            else
            {
                rebuildModel();
            }
        }
        else
        {
            tree.setReloading(false);
            rootNode = null;
            tree.setRoot(null);
            primaryItems = Collections.emptyList();
            secondaryItems = Collections.emptyList();
            tablePanel.refresh();
        }
        updateEnabledState();
    }

    /**
     * With one filter or none there is nothing to choose, so no menu entries are added. Otherwise
     * it updates the separator state and adds each filter's toggle action in list order.
     */
    void addFilterColumns(MenuBuilder a_menuManager, List a_extensions)
    {
        if (a_extensions.size() <= 1)
        {
            return;
        }
        a_menuManager.updateSeparatorState();
        Iterator iterator = a_extensions.iterator();
        while (iterator.hasNext())
        {
            ColumnFilter filter = (ColumnFilter)iterator.next();
            a_menuManager.addItem((Action2)filterActions.getKeyForValue(filter));
        }
    }

    /**
     * Enables tree, table and filter panel together when enabled is set and a root exists, and
     * disables them otherwise. It must run on the SWT thread, does nothing while suspended or
     * during the automatic first selection, and only logs when both widgets already have the
     * wanted state.
     */
    private void updateEnabledState()
    {
        SwtThreads.checkSwtThread();
        if ((selectingFirst || (suspended)))
        {
            return;
        }
        boolean shouldEnable = (enabled) && (getSelectedNode() != null);
        if ((tree.isEnabled() == shouldEnable) && (table.isEnabled() == shouldEnable))
        {
            LOGGER.debug("ignored");
            return;
        }
        tree.setEnabled(shouldEnable);
        table.setEnabled(shouldEnable);
        tablePanel.setActive(shouldEnable);
    }

    /**
     * Walks the old path from its deepest value back toward the root and selects the first value
     * still found in the tree, unless it is already selected. Example: an old path [R, P, C] with
     * C gone and P present selects P. A null path, given when not exactly one node was selected,
     * changes nothing.
     */
    private void restoreSelection(List a_oldSelection)
    {
        if (a_oldSelection == null)
        {
            return;
        }
        ObjectNode2 node;
        for (int i = a_oldSelection.size() - 1; i >= 0; i--)
        {
            node = findNodeFor(a_oldSelection.get(i));
            if (node != null)
            {
                if (tree.getSelectedNode() == node)
                {
                    return;
                }
                tree.selectNode(node);
                return;
            }
        }
    }

    /**
     * Matches by instance identity over the root's descendants; a root must exist.
     */
    private ObjectNode2 findNodeFor(Object aObject)
    {
        ObjectNode2 root = Log2.requireNonNull(getSelectedNode());
        Iterator iterator = new DescendantIterator(root);
        while (iterator.hasNext())
        {
            ObjectNode2 node = (ObjectNode2)iterator.next();
            if (node.getValue() == aObject)
            {
                return node;
            }
        }
        return null;
    }

    /**
     * Refills both item lists from treeBuilder, using the value of the node selected in the tree,
     * and refreshes the panel. It then selects the rows still selected after the refresh plus
     * whatever selectionResolver picks from the old selection and all new items. The table update
     * is closed in finally, and the selection is applied and announced only after that.
     */
    private void rebuildModel()
    {
        table.beginUpdate();
        Set selection = null;
        try
        {
            primaryItems = new ArrayList();
            secondaryItems = new ArrayList();
            buildResult = treeBuilder.build(findSelectedObject(), primaryItems, secondaryItems);
            // Captured before tablePanel.refresh replaces the rows, so the resolver sees what was
            // selected before.
            Set previousSelection = new HashSet(table.getSelectedRows());
            tablePanel.refresh();
            selection = new HashSet(table.getSelectedRows());
            Collection allItems = CollectionUtils.union(new Collection[]{primaryItems, secondaryItems});
            selection.addAll(selectionResolver.resolve(allItems, previousSelection));
        }
        finally
        {
            table.endUpdate();
        }
        table.setSelectedItems(selection);
        table.fireSelectionChanged();
    }

    /**
     * Makes a_extension the active filter, marks as selected only the action mapped to that same
     * instance, and refreshes the panel, which requires createFilterBar to have run.
     */
    void selectFilter(ColumnFilter a_extension)
    {
        if (a_extension == null)
        {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        }
        activeFilter = a_extension;
        Iterator iterator = filterActions.keySet().iterator();
        while (iterator.hasNext())
        {
            Action2 action = (Action2)iterator.next();
            action.setSelected((ColumnFilter)filterActions.get(action) == a_extension);
        }
        tablePanel.refresh();
    }

    /**
     * Values from the root to the selected node when exactly one path is selected, otherwise null,
     * which makes restoreSelection do nothing.
     */
    private List collectSelectionPath()
    {
        List paths = tree.getSelectionPaths();
        if (paths.size() != 1)
        {
            return null;
        }
        TreePath path = (TreePath)paths.get(0);
        List values = new ArrayList();
        for (int i = 0; i < path.size(); i++)
        {
            values.add(((ObjectNode2)path.getNode(i)).getValue());
        }
        return values;
    }

    private static BiMap createFilterActions(TableView a_gridView, List a_extensions)
    {
        BiMap actions = new BiMap();
        Iterator iterator = a_extensions.iterator();
        while (iterator.hasNext())
        {
            ColumnFilter filter = (ColumnFilter)iterator.next();
            Action2 action = new SelectionFilterColumn(a_gridView, filter);
            action.setName(filter.getName());
            action.setEnabled(true);
            action.setToggle(true);
            actions.put(action, filter);
        }
        return actions;
    }

    /**
     * Pre-order recursion by instance identity: the node itself is checked before its children.
     */
    private static ObjectNode2 findInSubtree(ObjectNode2 a_parentNode, Object aObject)
    {
        if (a_parentNode.getValue() == aObject)
        {
            return a_parentNode;
        }
        Iterator iterator = a_parentNode.getChildren().iterator();
        while (iterator.hasNext())
        {
            ObjectNode2 child = (ObjectNode2)iterator.next();
            ObjectNode2 found = findInSubtree(child, aObject);
            if (found != null)
            {
                return found;
            }
        }
        return null;
    }
}
