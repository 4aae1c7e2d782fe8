/*
 * Binds a TreeNode2 tree to an SWT Tree and keeps two pieces of shared state in step: nodeToItem,
 * the item made for each node, and expanded, the nodes recorded as open. SWT events enter through
 * handleEvent, which hands measuring, painting and selection to the item listeners, replaces
 * placeholders on expansion and runs the double-click actions. refreshChild, removeNode and
 * updateNode add or drop items as nodes are inserted or removed. Programmatic calls such as
 * select, scrollToNode and setExpanded first get the node's item through getItem, which creates
 * missing items top-down, then open its parents. Every path that changes the selection ends in
 * updateSelection, which tells the change listeners only when the selected nodes differ from the
 * last ones they heard of.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.miratra.app.gui.KeyDispatcher;
import com.miratra.app.gui.KeyStroke;
import com.miratra.app.gui.PopupMenuHandler;
import com.miratra.app.gui.PopupMenus;
import com.miratra.app.gui.SizeHints;
import com.miratra.app.gui.ValueConsumer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DragSourceListener;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetListener;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.swt.widgets.TreeItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Shows a tree of {@link TreeNode2}s in an SWT tree whose rows are measured and painted by the
 * item event listeners (see {@link ItemEventListener}: MeasureItem goes to onItemClicked,
 * PaintItem to onItemDoubleClicked). Each tree item holds its node as data.
 * <p/>
 * Items are made lazily: a node's child items are created the first time the node is expanded (or
 * has to be shown); until then a collapsed node with children gets one placeholder item without
 * data, so the tree shows it as expandable. The view follows the node tree through the root's
 * listener, so nodes may be added and removed at any time on the SWT thread.
 * <p/>
 * Callers know most operations under several names; the aliases simply call the one
 * implementation.
 */
public abstract class TreeViewBase {
    /**
     * Whether trees highlight the whole row of a selected node, also those that would highlight
     * only the node's label.
     */
    public static boolean forceFullSelection = Settings.getBoolean("tree.fullSelection", false);

    /**
     * Created in the constructor with the style derived from the flags; every listener of the view
     * is registered on it.
     */
    protected final Tree tree;
    /**
     * Consumers of the link under the mouse; a left click on a link hands it to each of them.
     */
    final List decorators = new ArrayList();
    /**
     * The item of every node that has one; an item removes itself when it is disposed.
     */
    final Map nodeToItem = new HashMap();
    /**
     * While set, expanding a node also opens a chain of single children below it.
     */
    protected boolean selectionSilent;

    /**
     * Every item event listener, the row painter included; handleEvent walks a copy, so a listener
     * may add or remove listeners while it is called.
     */
    private final List itemListeners = new ArrayList();
    /**
     * The listener from the latest addDecorator(ItemEventListener); kept so that the next call can
     * take it out of itemListeners before adding its successor.
     */
    private ItemEventListener rowPainter;
    private final List lifecycleListeners = new ArrayList();
    private final List changeListeners = new ArrayList();
    private final List nodeListeners = new ArrayList();
    /**
     * Nodes recorded as open by expandNode; a hidden root is never put here, and isExpanded
     * answers true for it instead. collapseNode, removeNode, updateNode and setRoot take entries
     * out.
     */
    private final Set expanded = new HashSet();
    /**
     * Registered on the current root only; setRoot moves it from the old root to the new one.
     */
    private final ForwardingTreeListener rootListener = new ForwardingTreeListener(this);
    /**
     * One instance shared by all items, added to each item as its Dispose listener in createItem.
     */
    private final Listener removalListener = new ItemRemovalListener(this);
    private final boolean multiSelection;

    private TreeNode2 root;
    private boolean rootVisible = true;
    /**
     * The selection the change listeners last heard of, compared with equals in updateSelection.
     */
    private List lastSelection = Collections.emptyList();
    /**
     * Nesting count of beginUpdate and endUpdate pairs.
     */
    private int updateDepth;
    private boolean eagerRender;
    private boolean redrawOnSelect;
    /**
     * Last state passed to setBatching; repeating it is ignored, so begin and end reach each
     * decorator in turn.
     */
    private boolean batching;
    private boolean notifying;
    private boolean reloading;
    private PopupMenuHandler contextMenu;
    private Action2 doubleClickCommand;
    private Button defaultButton;

    /**
     * @param parent         the composite the tree is created in
     * @param multiSelection whether several nodes can be selected at once
     * @param fullSelection  whether a selected row is highlighted over its whole width
     * @param size           the preferred size of the tree
     */
    protected TreeViewBase(@NotNull Composite parent, boolean multiSelection, boolean fullSelection, @NotNull Point size) {
        this.multiSelection = multiSelection;

        // Example: multiSelection false and both full-selection flags false give BORDER | SINGLE;
        // either full-selection flag adds FULL_SELECTION.
        int style = SWT.BORDER | (multiSelection ? SWT.MULTI : SWT.SINGLE);
        if (fullSelection || forceFullSelection) {
            style |= SWT.FULL_SELECTION;
        }
        tree = new Tree(parent, style);
        SizeHints.setPreferredSize(tree, size);

        // One listener serves all these event types and dispatches on the type; listening for
        // MeasureItem and PaintItem makes the SWT tree ask for the size and drawing of each row.
        final Listener listener = this::handleEvent;
        tree.addListener(SWT.MeasureItem, listener);
        tree.addListener(SWT.PaintItem, listener);
        tree.addListener(SWT.Selection, listener);
        tree.addListener(SWT.DefaultSelection, listener);
        tree.addListener(SWT.Expand, listener);
        tree.addListener(SWT.Collapse, listener);
        tree.addListener(SWT.MenuDetect, listener);

        // Mouse movement, exit and release go to a separate handler.
        final MouseHandler mouseHandler = new MouseHandler(this);
        tree.addListener(SWT.MouseMove, mouseHandler);
        tree.addListener(SWT.MouseExit, mouseHandler);
        tree.addListener(SWT.MouseUp, mouseHandler);
    }

    /**
     * The width of the node's row contents, from its left edge.
     */
    protected abstract Integer getExtraWidth(@NotNull TreeNode2 node);

    /**
     * The link under the point, in tree coordinates, or null.
     */
    protected abstract Object findNodeAt(@NotNull Point point);

    /**
     * Called when the outermost {@link #beginUpdate()} starts a batch of changes.
     */
    protected abstract void onUpdateBegin();

    /**
     * Called when the matching {@link #endUpdate()} ends the batch.
     */
    protected abstract void onUpdateEnd();

    /**
     * Installs the keys every tree knows: select all (in multi-selection trees) and * to expand
     * the selected nodes completely.
     */
    public void initialize() {
        // Select all is bound only where several nodes can be selected; MOD1 is the platform's
        // primary modifier, Ctrl or Command.
        if (multiSelection) {
            final Action2 selectAll = new SelectAllAction(this);
            selectAll.setAccelerator(KeyStroke.of(SWT.MOD1, 'A'));
            addKeyBinding(selectAll);
        }
        final Action2 expand = new ExpandSelectedAction(this);
        expand.setAccelerator(KeyStroke.of(SWT.NONE, SWT.KEYPAD_MULTIPLY));
        addKeyBinding(expand);
    }

    // Controls ----------------------------------------------------------------------------------

    @NotNull
    public Tree getTree() {
        return tree;
    }

    @NotNull
    public Tree getTable() {
        return getTree();
    }

    @NotNull
    public Control getControl() {
        return tree;
    }

    @NotNull
    public Control getComposite() {
        return getControl();
    }

    @NotNull
    public Control getTopControl() {
        return getControl();
    }

    @NotNull
    public Control getBottomControl() {
        return getControl();
    }

    @NotNull
    public Control getFocusControl() {
        return getControl();
    }

    public boolean isDisposed() {
        return tree.isDisposed();
    }

    public boolean isEnabled() {
        return tree.isEnabled();
    }

    public void setEnabled(boolean enabled) {
        tree.setEnabled(enabled);
    }

    public void setTreeEnabled(boolean enabled) {
        setEnabled(enabled);
    }

    public void setActive(boolean active) {
        setEnabled(active);
    }

    public boolean hasFocus() {
        return tree.isFocusControl();
    }

    public void setFocus() {
        tree.setFocus();
    }

    public void focusTree() {
        setFocus();
    }

    /**
     * Makes the tree take the focus whenever it is clicked.
     */
    public void setFocusOnActivate() {
        // Each call adds another MouseDown listener, so calling it twice makes every click request
        // the focus twice.
        tree.addListener(SWT.MouseDown, event -> tree.setFocus());
    }

    public void addFocusListener(@NotNull FocusListener listener) {
        tree.addFocusListener(listener);
    }

    public void setHeaderVisible(boolean visible) {
        tree.setHeaderVisible(visible);
    }

    /**
     * Adds a column; the handler fills the menu shown for a right click on the column's header.
     */
    public void addColumn(@NotNull PopupMenuHandler headerMenu, int width, int style) {
        // The handler is stored as the column's data; showContextMenu finds it there for a right
        // click on that column's header.
        final TreeColumn column = new TreeColumn(tree, style);
        column.setWidth(width);
        column.setData(headerMenu);
    }

    protected void setRedrawing(boolean redraw) {
        tree.setRedraw(redraw);
    }

    /**
     * Measures and repaints every row.
     */
    public void updateLayout() {
        // redraw only schedules a repaint; the rows are measured and painted again through
        // MeasureItem and PaintItem when the tree paints.
        tree.redraw();
    }

    /**
     * Batches of changes nest; only the outermost pair calls the update hooks.
     */
    public void beginUpdate() {
        // Post-increment: onUpdateBegin runs only when the depth goes from 0 to 1. Example: begin,
        // begin, end, end calls onUpdateBegin once and onUpdateEnd once.
        if (updateDepth++ == 0) {
            onUpdateBegin();
        }
    }

    public void endUpdate() {
        // Each endUpdate must pair with an earlier beginUpdate.
        Log2.assertTrue(updateDepth > 0);
        // Pre-decrement: onUpdateEnd runs when this call brings the depth back to 0.
        if (--updateDepth == 0) {
            onUpdateEnd();
        }
    }

    public boolean isUpdating() {
        return updateDepth > 0;
    }

    /**
     * Rows whose drawing depends on their expanded state are repainted when it changes.
     */
    public void setEagerRender(boolean eagerRender) {
        this.eagerRender = eagerRender;
    }

    /**
     * Rows whose drawing depends on their selection are repainted when it changes.
     */
    public void setRedrawOnSelect(boolean redrawOnSelect) {
        this.redrawOnSelect = redrawOnSelect;
    }

    public void setSelectionSilent(boolean selectionSilent) {
        this.selectionSilent = selectionSilent;
    }

    /**
     * Set while the nodes are filled again from their source rather than only brought up to date;
     * read by whoever fills them.
     */
    public void setReloading(boolean reloading) {
        this.reloading = reloading;
    }

    public boolean isReloading() {
        return reloading;
    }

    // Listeners ---------------------------------------------------------------------------------

    /**
     * The listener is told when the selection changes, also when a selected node is removed.
     */
    public void addChangeListener(@NotNull ChangeListener11 listener) {
        // A listener added twice is called twice per change; removeChangeListener takes out only
        // its first occurrence.
        changeListeners.add(listener);
    }

    public void removeChangeListener(@NotNull ChangeListener11 listener) {
        changeListeners.remove(listener);
    }

    /**
     * Called after the nodes changed; tells the change listeners if the selection changed with
     * them.
     */
    public final void fireChanged() {
        // Listeners are not called when the selected nodes equal the last ones they heard of.
        updateSelection();
    }

    /**
     * The listener is told when a node is expanded (onAdded) or collapsed (onRemoved).
     */
    public void addNodeListener(@NotNull NodeListener listener) {
        nodeListeners.add(listener);
    }

    protected final void fireExpanded(@NotNull TreeNode2 node) {
        // Iterates over a copy, so a listener may add or remove node listeners while it is being
        // notified.
        for (Iterator i = new ArrayList(nodeListeners).iterator(); i.hasNext(); ) {
            ((NodeListener) i.next()).onAdded(node);
        }
    }

    private void fireCollapsed(@NotNull TreeNode2 node) {
        for (Iterator i = new ArrayList(nodeListeners).iterator(); i.hasNext(); ) {
            ((NodeListener) i.next()).onRemoved(node);
        }
    }

    /**
     * The listener measures and paints the rows and hears of selected items, in place of the one
     * given before.
     */
    public void addDecorator(@NotNull ItemEventListener listener) {
        // On the first call rowPainter is null and the remove changes nothing; later calls take
        // the previous painter out, so only one listener paints. Passing the current painter again
        // removes and re-adds it, so it stays listed once.
        itemListeners.remove(rowPainter);
        rowPainter = listener;
        addHandler(listener);
    }

    /**
     * The listener hears of selected items besides the one that paints the rows.
     */
    public void addHandler(@NotNull ItemEventListener listener) {
        itemListeners.add(listener);
        // onViewAttached runs after the listener is in the list, and the redraw then has the rows
        // measured and painted with it.
        listener.onViewAttached(this);
        tree.redraw();
    }

    /**
     * The decorator is told when a drag from this tree starts (begin) and ends (end), and when a
     * drag enters this tree (reset) and leaves it (finish).
     */
    public void addDecorator(@NotNull Lifecycle decorator) {
        lifecycleListeners.add(decorator);
    }

    public void removeDecorator(@NotNull Lifecycle decorator) {
        lifecycleListeners.remove(decorator);
    }

    /**
     * Creates the view's renderer and lets it measure and paint the rows.
     */
    @NotNull
    protected TreeNodeRenderer applyFactory(@NotNull RendererFactory factory) {
        // The renderer is an ItemEventListener, so it becomes the row painter in place of any
        // earlier one.
        final TreeNodeRenderer renderer = factory.createRenderer(this);
        addDecorator(renderer);
        return renderer;
    }

    /**
     * The consumer gets each link that is clicked.
     */
    public void setLinkConsumer(@NotNull ValueConsumer consumer) {
        // Clearing first means earlier consumers no longer get links.
        decorators.clear();
        decorators.add(consumer);
    }

    public void addKeyBinding(@NotNull Action2 action) {
        KeyDispatcher.attach(action, tree);
    }

    /**
     * The handler fills the menu shown for a right click on the rows.
     */
    public void setContextMenu(@Nullable PopupMenuHandler handler) {
        this.contextMenu = handler;
    }

    public void setPopupMenuHandler(@Nullable PopupMenuHandler handler) {
        setContextMenu(handler);
    }

    public void setHeaderProvider(@Nullable PopupMenuHandler handler) {
        setContextMenu(handler);
    }

    /**
     * Runs when a node is double-clicked or Return is pressed on it.
     */
    public void setDoubleClickCommand(@Nullable Action2 command) {
        this.doubleClickCommand = command;
    }

    public void setDoubleClickHandler(@NotNull DoubleClickable handler) {
        setDoubleClickCommand(new DoubleClickAction(this, handler));
    }

    /**
     * The button is pressed when a node is double-clicked or Return is pressed on it.
     */
    public void setDefaultButton(@Nullable Button button) {
        this.defaultButton = button;
    }

    /**
     * Does for the selected node what a double click on it does.
     */
    public void openSelectedNode() {
        if (hasSelectedNode()) {
            activate();
        }
    }

    private void activate() {
        // The command and the default button both run when both are set; the button is skipped
        // while disposed or disabled, and a Selection event with no fields set is sent to its
        // listeners as a press.
        if (doubleClickCommand != null) {
            doubleClickCommand.execute(tree);
        }
        if (defaultButton != null && !defaultButton.isDisposed() && defaultButton.isEnabled()) {
            defaultButton.notifyListeners(SWT.Selection, new Event());
        }
    }

    public void addDragSource(int operations, @NotNull Transfer[] transfers, @NotNull DragSourceListener listener) {
        // The control's drag source is kept under DND.DRAG_SOURCE_KEY, so a second call reuses it;
        // the operations and transfers of later calls are then ignored and only the listener is
        // added.
        DragSource source = (DragSource) tree.getData(DND.DRAG_SOURCE_KEY);
        if (source == null) {
            source = new DragSource(tree, operations);
            source.setTransfer(transfers);
        }
        source.addDragListener(listener);
    }

    public void addDropTarget(int operations, @NotNull Transfer[] transfers, @NotNull DropTargetListener listener) {
        // Same reuse as for the drag source: only the first call's operations, transfers and
        // effect apply.
        DropTarget target = (DropTarget) tree.getData(DND.DROP_TARGET_KEY);
        if (target == null) {
            target = new DropTarget(tree, operations);
            target.setDropTargetEffect(new TreeAutoExpandEffect(tree));
            target.setTransfer(transfers);
        }
        target.addDropListener(listener);
    }

    /**
     * On while nodes of this tree are dragged.
     */
    public void setBatching(boolean batching) {
        // A repeated state returns early, so each decorator gets begin and end in turn, never the
        // same one twice in a row.
        if (this.batching == batching) {
            return;
        }
        this.batching = batching;
        // Iterates over a copy, so a decorator may remove itself while it is called.
        for (Iterator i = new ArrayList(lifecycleListeners).iterator(); i.hasNext(); ) {
            final Lifecycle decorator = (Lifecycle) i.next();
            if (batching) {
                decorator.begin();
            } else {
                decorator.end();
            }
        }
    }

    /**
     * On while something is dragged over this tree.
     */
    public void setNotifying(boolean notifying) {
        if (this.notifying == notifying) {
            return;
        }
        this.notifying = notifying;
        // Same pairing as in setBatching, with reset when the drag comes in and finish when it
        // leaves.
        for (Iterator i = new ArrayList(lifecycleListeners).iterator(); i.hasNext(); ) {
            final Lifecycle decorator = (Lifecycle) i.next();
            if (notifying) {
                decorator.reset();
            } else {
                decorator.finish();
            }
        }
    }

    // Nodes -------------------------------------------------------------------------------------

    @Nullable
    public TreeNode2 getRoot() {
        return root;
    }

    /**
     * Shows the given tree, or nothing for null; nodes start collapsed.
     */
    public void setRoot(@Nullable TreeNode2 root) {
        // The listener moves to the new root before rebuild, so later changes of the new tree
        // reach the view; expanded is cleared because rebuild makes every item anew and collapsed.
        if (this.root != null) {
            this.root.removeListener(rootListener);
        }
        this.root = root;
        expanded.clear();
        if (root != null) {
            root.addListener(rootListener);
        }
        rebuild();
        // rebuild removed the old items and with them the old selection, so the listeners hear of
        // it unless nothing was selected before.
        updateSelection();
    }

    public void setModel(@Nullable TreeNode2 root) {
        setRoot(root);
    }

    public boolean isRootVisible() {
        return rootVisible;
    }

    /**
     * A hidden root shows its children as the top rows and counts as expanded.
     */
    public void setRootVisible(boolean rootVisible) {
        if (this.rootVisible == rootVisible) {
            return;
        }
        this.rootVisible = rootVisible;
        // Selection and open nodes are saved before rebuild drops every item, then restored on the
        // new items.
        final List selection = getSelectedNodes();
        final List wasExpanded = new ArrayList(expanded);
        expanded.clear();
        rebuild();
        for (Iterator i = wasExpanded.iterator(); i.hasNext(); ) {
            final TreeNode2 node = (TreeNode2) i.next();
            // A node that lost its children in the meantime is not opened again; a formerly
            // visible root is rejected by changeExpanded once it is hidden, and setItemExpanded
            // keeps the node listeners out of it.
            if (node.hasChildren()) {
                setItemExpanded(node, true);
            }
        }
        selectNodes(selection);
    }

    /**
     * True if the tree has a row.
     */
    public boolean hasNodes() {
        // Example: a visible root is a row even without children; a hidden root gives rows only
        // through its children.
        return root != null && (rootVisible || root.hasChildren());
    }

    public boolean contains(@Nullable TreeNode2 node) {
        // Identity comparison with the node's root, so a node of another tree or of a detached
        // subtree is not contained.
        return node != null && root != null && node.getRoot() == root;
    }

    @Nullable
    public TreeNode2 getNode(@NotNull TreeItem item) {
        // Null for a placeholder item, which carries no data.
        return (TreeNode2) item.getData();
    }

    /**
     * All nodes that are or can become rows, in tree order, whether their parents are expanded or
     * not.
     */
    @NotNull
    public List getAllNodes() {
        if (root == null) {
            return new ArrayList();
        }
        final List result = root.listDescendants(true);
        // A hidden root is left out, as it never has a row.
        if (rootVisible) {
            result.add(0, root);
        }
        return result;
    }

    @NotNull
    public List getNodes() {
        return getAllNodes();
    }

    /**
     * The selected nodes: the revisions view's actions act on them.
     */
    @NotNull
    @SuppressWarnings("unchecked")
    public <T extends TreeNode2> List<T> getItems() {
        return getSelectedNodes();
    }

    /**
     * The nodes below the given one in tree order: all of them, or only those shown as rows when
     * their parents are expanded.
     */
    @NotNull
    public List getChildNodes(@NotNull TreeNode2 node, boolean all) {
        final List result = new ArrayList();
        collectChildNodes(node, all, result);
        return result;
    }

    @NotNull
    public List getChildren(@NotNull TreeNode2 node, boolean all) {
        return getChildNodes(node, all);
    }

    private void collectChildNodes(@NotNull TreeNode2 node, boolean all, @NotNull List result) {
        // With all false the walk stops at collapsed nodes; a hidden root counts as expanded, so
        // its children are always included.
        if (!all && !isExpanded(node)) {
            return;
        }
        for (Iterator i = node.getChildren().iterator(); i.hasNext(); ) {
            final TreeNode2 child = (TreeNode2) i.next();
            result.add(child);
            collectChildNodes(child, all, result);
        }
    }

    /**
     * The bounds of the node's row contents in tree coordinates; empty when the node has no row.
     */
    @NotNull
    public Rectangle getNodeBounds(@NotNull TreeNode2 node) {
        // Items are made lazily, so a node whose parents were never opened or shown has no item
        // and gets the empty rectangle.
        final TreeItem item = (TreeItem) nodeToItem.get(node);
        if (item == null) {
            return new Rectangle(0, 0, 0, 0);
        }
        final Rectangle bounds = item.getBounds();
        // The width comes from getExtraWidth rather than from the item, so it covers the row
        // contents as the subclass measures them.
        return new Rectangle(bounds.x, bounds.y, getExtraWidth(node), bounds.height);
    }

    /**
     * The node of the row at the point, in tree coordinates, and its bounds (see
     * {@link #getNodeBounds}); null where there is no row.
     */
    @Nullable
    public AuthnResult getNodeInfoAt(@NotNull Point point) {
        final TreeItem item = tree.getItem(point);
        // A point over a placeholder item has no node and yields null like empty space.
        if (item == null || item.getData() == null) {
            return null;
        }
        final TreeNode2 node = getNode(item);
        return new AuthnResult(node, getNodeBounds(node));
    }

    @Nullable
    public AuthnResult getNodeAt(@NotNull Point point) {
        return getNodeInfoAt(point);
    }

    // Expansion ---------------------------------------------------------------------------------

    public boolean isExpanded(@Nullable TreeNode2 node) {
        if (node == null) {
            return false;
        }
        // A hidden root has no item to open and its children are always top-level rows, so it
        // reports expanded.
        if (node == root && !rootVisible) {
            return true;
        }
        return expanded.contains(node);
    }

    public boolean isNodeExpanded(@Nullable TreeNode2 node) {
        return isExpanded(node);
    }

    /**
     * Expanding a node also expands its parents, so that its children are shown; the node
     * listeners hear of the change.
     */
    public void setExpanded(@Nullable TreeNode2 node, boolean expand) {
        // False from changeExpanded (null, not in this tree, hidden root or no item) means nothing
        // was touched and no one is told.
        if (!changeExpanded(node, expand)) {
            return;
        }
        // changeExpanded reports true whenever the node has an item, even if it was already in the
        // requested state, so onExpandChanged and the node listeners are also called for a
        // repeated request.
        onExpandChanged(node, true);
        if (expand) {
            fireExpanded(node);
        } else {
            fireCollapsed(node);
        }
    }

    public void setExpanded2(@Nullable TreeNode2 node, boolean expand) {
        setExpanded(node, expand);
    }

    public void setNodeExpanded(@Nullable TreeNode2 node, boolean expand) {
        setExpanded(node, expand);
    }

    /**
     * Like {@link #setExpanded} without telling the node listeners.
     */
    protected void setItemExpanded(@Nullable TreeNode2 node, boolean expand) {
        if (changeExpanded(node, expand)) {
            onExpandChanged(node, false);
        }
    }

    /**
     * Called after the view expanded or collapsed the node by itself, with whether the listeners
     * are told of it; expansions by the user go through {@link #expandNode} and
     * {@link #collapseNode} only.
     */
    protected void onExpandChanged(@NotNull TreeNode2 node, boolean invokeListeners) {
    }

    /**
     * Called after the view scrolled to the node, expanding its parents as needed.
     */
    protected void onNodeShown(@NotNull TreeNode2 node) {
    }

    /**
     * Creates the child items of the node, if not yet done, and records it as expanded.
     */
    protected void expandNode(@NotNull TreeNode2 node, @NotNull TreeItem item) {
        // The placeholder is replaced first, so the child items exist when SWT shows the node
        // open; a node without children is not recorded in expanded.
        createChildItems(node, item);
        if (node.hasChildren()) {
            expanded.add(node);
        }
        if (eagerRender) {
            redrawNode(node);
        }
    }

    protected void collapseNode(@NotNull TreeNode2 node, @NotNull TreeItem item) {
        // The child items are kept, so a later expansion finds them in place and createChildItems
        // makes nothing.
        expanded.remove(node);
        if (eagerRender) {
            redrawNode(node);
        }
    }

    /**
     * Expands the node and every node below it.
     */
    protected void expandAll(@NotNull TreeNode2 node) {
        // Leaves end the recursion, and every node with children goes through setExpanded, so the
        // node listeners hear of each one. Example: A with child B with child C: A and B are
        // opened, C is skipped.
        if (!node.hasChildren()) {
            return;
        }
        setExpanded(node, true);
        for (Iterator i = node.getChildren().iterator(); i.hasNext(); ) {
            expandAll((TreeNode2) i.next());
        }
    }

    public void expandSelected() {
        for (Iterator i = getSelectedNodes().iterator(); i.hasNext(); ) {
            expandAll((TreeNode2) i.next());
        }
    }

    public void collapseAll() {
        // Works on a copy, because each setExpanded call takes the node out of expanded during the
        // loop.
        for (Iterator i = new ArrayList(expanded).iterator(); i.hasNext(); ) {
            setExpanded((TreeNode2) i.next(), false);
        }
    }

    /**
     * Returns whether the node has a row whose state was set.
     */
    private boolean changeExpanded(@Nullable TreeNode2 node, boolean expand) {
        // A hidden root has no item of its own to open or close.
        if (node == null || !contains(node) || (node == root && !rootVisible)) {
            return false;
        }
        // getItem creates the items down to the node if they are not there yet.
        final TreeItem item = getItem(node);
        if (item == null) {
            return false;
        }
        if (expand) {
            // Parents are opened first so the node's item is visible before it opens; collapsing
            // leaves the parents as they are.
            expandParents(node);
            expandNode(node, item);
            item.setExpanded(true);
        } else {
            // Closing the SWT item comes before the bookkeeping, the reverse of expanding, where
            // the child items must exist before setExpanded(true).
            item.setExpanded(false);
            collapseNode(node, item);
        }
        return true;
    }

    /**
     * Recurses to the topmost closed ancestor first, so each item opens only after its own parent;
     * a hidden root reports expanded and ends the walk.
     */
    private void expandParents(@NotNull TreeNode2 node) {
        final TreeNode2 parent = node.getParent();
        if (parent == null || isExpanded(parent)) {
            return;
        }
        expandParents(parent);
        // The parent's item exists here: both callers first got the node's item through getItem,
        // which makes the items of every ancestor.
        final TreeItem item = (TreeItem) nodeToItem.get(parent);
        expandNode(parent, item);
        item.setExpanded(true);
    }

    // Selection ---------------------------------------------------------------------------------

    /**
     * The selected nodes in the order of the tree's selection.
     */
    @NotNull
    public List getSelectedNodes() {
        // Placeholder items carry no data and are left out, so the list may be shorter than the
        // SWT selection.
        final TreeItem[] items = tree.getSelection();
        final List result = new ArrayList(items.length);
        for (int i = 0; i < items.length; i++) {
            final Object node = items[i].getData();
            if (node != null) {
                result.add(node);
            }
        }
        return result;
    }

    /**
     * The first selected node, or null.
     */
    @Nullable
    public TreeNode2 getSelectedNode() {
        final List nodes = getSelectedNodes();
        return nodes.isEmpty() ? null : (TreeNode2) nodes.get(0);
    }

    public boolean hasSelectedNode() {
        return getSelectedNode() != null;
    }

    public int getSelectionCount() {
        return getSelectedNodes().size();
    }

    public boolean isSelected(@NotNull TreeNode2 node) {
        // A node without an item cannot be selected; otherwise its item is looked for by identity
        // among the selected items.
        final TreeItem item = (TreeItem) nodeToItem.get(node);
        if (item == null) {
            return false;
        }
        final TreeItem[] items = tree.getSelection();
        for (int i = 0; i < items.length; i++) {
            if (items[i] == item) {
                return true;
            }
        }
        return false;
    }

    /**
     * The paths from the root to the selected nodes, as TreePath.
     */
    @NotNull
    public List getSelectionPaths() {
        final List result = new ArrayList();
        for (Iterator i = getSelectedNodes().iterator(); i.hasNext(); ) {
            result.add(((TreeNode2) i.next()).getTreePath());
        }
        return result;
    }

    @NotNull
    public List getSelectedPaths() {
        return getSelectionPaths();
    }

    /**
     * Selects only the given node, expanding its parents, and optionally scrolls to it; null
     * clears the selection.
     */
    public void select(@Nullable TreeNode2 node, boolean reveal) {
        if (node == null) {
            tree.deselectAll();
        } else {
            // showNode makes and opens the path to the node; a node outside this tree, or a hidden
            // root, clears the selection instead.
            final TreeItem item = showNode(node);
            if (item == null) {
                tree.deselectAll();
            } else {
                tree.setSelection(item);
                if (reveal) {
                    tree.showItem(item);
                }
            }
        }
        // SWT sends no Selection event for a selection set by the program, so the listeners are
        // told here.
        updateSelection();
    }

    public void selectNode(@Nullable TreeNode2 node) {
        select(node, false);
    }

    public void select(@Nullable TreeNode2 node) {
        select(node, false);
    }

    /**
     * Selects exactly the given nodes, expanding their parents.
     */
    public void setSelectionList(@NotNull List nodes) {
        selectNodes(nodes);
    }

    private void selectNodes(@NotNull List nodes) {
        final List items = new ArrayList(nodes.size());
        for (Iterator i = nodes.iterator(); i.hasNext(); ) {
            // Nodes without a row here are skipped; an empty list, or one whose nodes are all
            // skipped, clears the selection.
            final TreeItem item = showNode((TreeNode2) i.next());
            if (item != null) {
                items.add(item);
            }
        }
        tree.setSelection((TreeItem[]) items.toArray(new TreeItem[0]));
        updateSelection();
    }

    /**
     * Selects the top row: the root, or its first child when the root is hidden.
     */
    public void selectFirst() {
        // An empty tree, or a placeholder at the top, selects nothing; with a visible root the top
        // item is the root itself.
        if (tree.getItemCount() > 0 && tree.getItem(0).getData() != null) {
            select(getNode(tree.getItem(0)), true);
        }
    }

    public void selectRoot() {
        selectFirst();
    }

    /**
     * Tells the change listeners if the selection differs from the one they last heard of, as
     * after the tree's selection was changed without an event.
     */
    public void updateSelection() {
        final List selection = getSelectedNodes();
        // List equality goes element by element in order, so the same nodes in another order count
        // as a change.
        if (selection.equals(lastSelection)) {
            return;
        }
        lastSelection = selection;
        if (redrawOnSelect) {
            tree.redraw();
        }
        // Iterates over a copy, so a listener may add or remove change listeners while it is
        // called.
        for (Iterator i = new ArrayList(changeListeners).iterator(); i.hasNext(); ) {
            ((ChangeListener11) i.next()).onChanged();
        }
    }

    /**
     * Scrolls the tree so the node's row is shown, expanding its parents.
     */
    public void scrollToNode(@Nullable TreeNode2 node) {
        if (node == null) {
            return;
        }
        // onNodeShown runs only when the node has a row here.
        final TreeItem item = showNode(node);
        if (item != null) {
            tree.showItem(item);
            onNodeShown(node);
        }
    }

    public void reveal(@Nullable TreeNode2 node) {
        scrollToNode(node);
    }

    /**
     * The node's item after its parents were expanded, or null if the node has no row here.
     */
    @Nullable
    private TreeItem showNode(@NotNull TreeNode2 node) {
        // A node of another tree has no row here, and getItem is not asked.
        if (!contains(node)) {
            return null;
        }
        final TreeItem item = getItem(node);
        if (item != null) {
            expandParents(node);
        }
        return item;
    }

    // Items -------------------------------------------------------------------------------------

    /**
     * The node's item, creating the items of its parents' children as needed; null for a hidden
     * root.
     */
    @Nullable
    private TreeItem getItem(@NotNull TreeNode2 node) {
        // Recurses to the parent's item first. Example: for a node three levels below a visible,
        // never opened root, the root's item exists, then each level's placeholder is replaced by
        // child items on the way down. A hidden root has no item and no parent and yields null;
        // its children's items come from rebuild.
        final TreeItem item = (TreeItem) nodeToItem.get(node);
        if (item != null) {
            return item;
        }
        final TreeNode2 parent = node.getParent();
        if (parent == null) {
            return null;
        }
        final TreeItem parentItem = getItem(parent);
        if (parentItem == null) {
            return null;
        }
        // Does nothing if the parent's child items exist already; a node then still missing from
        // nodeToItem yields null.
        createChildItems(parent, parentItem);
        return (TreeItem) nodeToItem.get(node);
    }

    /**
     * Only the top level is made here; deeper items come lazily through createChildItems.
     */
    private void rebuild() {
        tree.removeAll();
        nodeToItem.clear();
        if (root == null) {
            return;
        }
        if (rootVisible) {
            createItem(root, null, 0);
        } else {
            // A hidden root's children become top-level items at their own indices.
            final List children = root.getChildren();
            for (int i = 0; i < children.size(); i++) {
                createItem((TreeNode2) children.get(i), null, i);
            }
        }
    }

    private TreeItem createItem(@NotNull TreeNode2 node, @Nullable TreeItem parentItem, int index) {
        final TreeItem item;
        if (parentItem == null) {
            // The index is capped at the current item count, so an index past the end appends
            // instead of being rejected by SWT.
            item = new TreeItem(tree, SWT.NONE, Math.min(index, tree.getItemCount()));
        } else {
            item = new TreeItem(parentItem, SWT.NONE, Math.min(index, parentItem.getItemCount()));
        }
        item.setData(node);
        nodeToItem.put(node, item);
        // Every item gets the shared Dispose listener, so a disposal also reaches the view.
        item.addListener(SWT.Dispose, removalListener);
        if (node.hasChildren()) {
            // placeholder, so that the node can be expanded
            new TreeItem(item, SWT.NONE);
        }
        return item;
    }

    /**
     * Replaces the placeholder of the node's item with the items of its children.
     */
    private void createChildItems(@NotNull TreeNode2 node, @NotNull TreeItem item) {
        // Nothing to replace: no items at all means the node had no children when its item was
        // made, and a first item with data means the child items exist.
        if (item.getItemCount() == 0 || item.getItem(0).getData() != null) {
            return;
        }
        item.removeAll();
        final List children = node.getChildren();
        for (int i = 0; i < children.size(); i++) {
            createItem((TreeNode2) children.get(i), item, i);
        }
    }

    /**
     * The node was inserted at the index of its parent.
     */
    protected void refreshChild(@NotNull TreeNode2 node, int index) {
        final TreeNode2 parent = node.getParent();
        if (parent == null) {
            return;
        }
        // Children of a hidden root are top-level items and go straight into the tree.
        if (parent == root && !rootVisible) {
            createItem(node, null, index);
            return;
        }
        final TreeItem parentItem = (TreeItem) nodeToItem.get(parent);
        // The parent has no item yet; the node's item is made from the node tree once the parent's
        // is.
        if (parentItem == null) {
            return;
        }
        // The parent had no child items: if it is recorded as open the new item goes in directly,
        // otherwise a placeholder makes it expandable.
        if (parentItem.getItemCount() == 0) {
            if (expanded.contains(parent)) {
                createItem(node, parentItem, index);
            } else {
                new TreeItem(parentItem, SWT.NONE);
                // SWT shows an item that was expanded while it had no children open again once
                // it has one, so its placeholder is replaced by the child items at once
                if (parentItem.getExpanded()) {
                    expandNode(parent, parentItem);
                }
            }
        } else if (parentItem.getItem(0).getData() != null) {
            // Child items exist, so the new one goes in at its index; when the first item is a
            // placeholder nothing is added, and the children are made on expansion.
            createItem(node, parentItem, index);
        }
    }

    /**
     * The child was taken from the parent.
     */
    protected void removeNode(@NotNull TreeNode2 parent, @NotNull TreeNode2 child) {
        // Disposing an item also disposes its child items.
        final TreeItem item = (TreeItem) nodeToItem.get(child);
        if (item != null) {
            item.dispose();
        }
        expanded.remove(child);
        // Descendants drop out of expanded too: their items went with the removed one.
        expanded.removeAll(child.getDescendants());
        // A parent left without children loses its open state and any placeholder, so it no longer
        // shows as expandable.
        if (parent.getChildCount() == 0) {
            expanded.remove(parent);
            final TreeItem parentItem = (TreeItem) nodeToItem.get(parent);
            if (parentItem != null) {
                parentItem.removeAll();
            }
        }
    }

    /**
     * All children of the node were removed.
     */
    protected void updateNode(@NotNull TreeNode2 node) {
        // With a hidden root the top-level items are its children, so the whole tree is emptied.
        if (node == root && !rootVisible) {
            tree.removeAll();
        } else {
            final TreeItem item = (TreeItem) nodeToItem.get(node);
            if (item != null) {
                item.removeAll();
            }
            expanded.remove(node);
        }
        // Nodes no longer below the current root leave expanded, such as the open descendants of
        // the children just dropped.
        for (Iterator i = expanded.iterator(); i.hasNext(); ) {
            if (((TreeNode2) i.next()).getRoot() != root) {
                i.remove();
            }
        }
        // For a hidden root there is no item and redrawNode draws nothing.
        redrawNode(node);
    }

    /**
     * Repaints the node's row.
     */
    protected void redrawNode(@NotNull TreeNode2 node) {
        final TreeItem item = (TreeItem) nodeToItem.get(node);
        if (item == null || item.isDisposed()) {
            return;
        }
        final Rectangle bounds = item.getBounds();
        final Rectangle area = tree.getClientArea();
        // Repaints the whole client width at the row's height rather than only the item's bounds,
        // so every column and a full-row highlight are covered; false leaves child controls alone.
        tree.redraw(area.x, bounds.y, area.width, bounds.height, false);
    }

    // Events ------------------------------------------------------------------------------------

    private void handleEvent(@NotNull Event event) {
        switch (event.type) {
            case SWT.MeasureItem:
            case SWT.PaintItem:
            case SWT.Selection: {
                final TreeItem item = (TreeItem) event.item;
                // Placeholder items have no node, so the item listeners never hear of them.
                final TreeNode2 node = item != null ? getNode(item) : null;
                if (node != null) {
                    for (Iterator i = new ArrayList(itemListeners).iterator(); i.hasNext(); ) {
                        final ItemEventListener listener = (ItemEventListener) i.next();
                        if (event.type == SWT.MeasureItem) {
                            listener.onItemClicked(node, event);
                        } else if (event.type == SWT.PaintItem) {
                            listener.onItemDoubleClicked(node, event);
                        } else {
                            listener.onItemSelected(node, item);
                        }
                    }
                }
                // Runs also for a Selection without a node, so a cleared selection still reaches
                // the change listeners.
                if (event.type == SWT.Selection) {
                    updateSelection();
                }
                break;
            }
            case SWT.DefaultSelection:
                // SWT sends DefaultSelection for a double click or Return on an item.
                activate();
                break;
            case SWT.Expand:
            case SWT.Collapse: {
                final TreeItem item = (TreeItem) event.item;
                final TreeNode2 node = getNode(item);
                if (node == null) {
                    break;
                }
                if (event.type == SWT.Expand) {
                    // SWT sends Expand before it opens the item, so the placeholder is replaced by
                    // the child items in time to be shown.
                    expandNode(node, item);
                    fireExpanded(node);
                } else {
                    collapseNode(node, item);
                    fireCollapsed(node);
                }
                break;
            }
            case SWT.MenuDetect:
                showContextMenu(event);
                break;
            default:
                break;
        }
    }

    /**
     * A right click on a column header shows the column's menu, one on the rows the context
     * menu.
     */
    private void showContextMenu(@NotNull Event event) {
        PopupMenuHandler handler = contextMenu;
        // MenuDetect gives display coordinates; the point is converted to the tree's to test
        // whether it lies on the header.
        final Point point = tree.toControl(event.x, event.y);
        final Rectangle area = tree.getClientArea();
        // Example: client area y 0 and header height 20: a point with y from 0 to 19 is on the
        // header.
        if (tree.getHeaderVisible() && area.y <= point.y && point.y < area.y + tree.getHeaderHeight()) {
            // On the header the row menu is never used; a column without a handler shows no menu.
            handler = null;
            final TreeColumn[] columns = tree.getColumns();
            int x = area.x;
            for (int i = 0; i < columns.length; i++) {
                // Column widths are added from the left edge of the client area in creation order.
                // Example: widths 100 and 50: x 120 lies in the second column, as 100 ≤ 120 < 150.
                if (x <= point.x && point.x < x + columns[i].getWidth() && columns[i].getData() instanceof PopupMenuHandler) {
                    handler = (PopupMenuHandler) columns[i].getData();
                }
                x += columns[i].getWidth();
            }
        }
        if (handler != null) {
            // The menu opens at the event's display coordinates, in the tree's shell.
            PopupMenus.showMenuAt(handler, new Point(event.x, event.y), tree.getShell());
        }
    }
}
