/*
 * Wraps an SWT virtual Table that shows a list of row objects, with columns described by
 * TableHandler definitions held in a column registry. Configuration setters run before
 * createControl, which builds the table, its columns, listeners, key bindings and the optional
 * sort layout; build and the size and scroll setters also create it on demand. Rows enter through
 * replaceRowsSelecting, which copies and sorts them, carries the selection over and clears the
 * table so items are filled lazily through onSetData. Column sets, order, widths and sort state
 * move between the registry, the live TableColumns and a ViewState through rebuildColumns,
 * restoreColumnState, saveState and the pack and sync width methods. Width work waits while the
 * table has no visible area, and two depth counters hold back redraws and selection notifications
 * during nested updates.
 */
package talvatra;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

import com.miratra.app.gui.ClickableColumn;
import com.miratra.app.gui.ColumnRegistry;
import com.miratra.app.gui.ColumnDefaults;
import com.miratra.app.gui.ColumnWidth;
import com.miratra.app.gui.KeyDispatcher;
import com.miratra.app.gui.KeyStroke;
import com.miratra.app.gui.LinkHandler;
import com.miratra.app.gui.PopupMenuHandler;
import com.miratra.app.gui.RowComparator;
import com.miratra.app.gui.ScrollSupport;
import com.miratra.app.gui.SmoothScroller;
import com.miratra.app.gui.SwtUtils;
import com.miratra.app.gui.TableHandler;
import com.miratra.app.gui.ViewComponent;
import com.miratra.app.gui.ViewState;

public final class RevisionTable implements ViewComponent {
    /**
     * Shared logger for the error paths below; its debug level also switches on the per-column
     * width output in syncColumnWidthsNow.
     */
    static final Logger2 log;

    /**
     * Registry of every column definition, visible or hidden, with its stored width and order; the
     * live TableColumns are derived from it in createControl and rebuildColumns, so adding a
     * definition after creation shows nothing until a rebuild.
     */
    final ColumnRegistry columnModel;
    private final List enabledListeners;
    private final List changeListeners;
    private final List refreshListeners;
    private final List rowSelectionListeners;
    private final Composite parent;
    private boolean sortable;
    final ColumnOrderModel columnState;
    /**
     * Rows passed as pinned to replaceRowsSelecting and read through isPinned; the set is replaced
     * on each call, even when the rows turn out unchanged and the call returns early.
     */
    final Set pinnedRows;
    /**
     * The rows in display order. Each replacement assigns a fresh list instead of mutating this
     * one, so a view taken from getRows before a replacement keeps showing the old rows.
     */
    List rows;

    /**
     * Set once rows have been replaced; while set, packColumns may defer its work and
     * packColumnsNow writes each packed width back into the column model.
     */
    boolean rowsDirty;

    ColumnChangeListener columnChangeListener;
    private boolean singleSelect;
    private boolean singleColumn;

    private boolean headerVisible;
    private boolean linesVisible;
    Table table;
    /**
     * Built only for sortable tables in createControl; while it is null, replaceRowsSelecting
     * keeps the caller's order.
     */
    Comparator sorter;
    private ColumnLayout columnLayout;
    /**
     * Kept so createControl can apply the sort once the columns exist, when setDefaultSorting was
     * called earlier.
     */
    private List defaultSorting;

    boolean autoPackColumns;
    private boolean columnsMoveable;

    private boolean columnsResizable;
    boolean needsRefresh;

    /**
     * Nesting count shared by beginUpdate, endUpdate and replaceRowsSelecting; while it is above
     * zero, notifyRowSelectionListeners does nothing.
     */
    private int updateDepth;
    LinkHandler cellRenderer;
    Listener paintListener;
    Menu popupMenu;
    PopupMenuHandler popupMenuHandler;
    /**
     * Runs first on a right click on a row; it may build popupMenu itself, and the popup menu handler
     * is then not asked.
     */
    Listener contextMenuHandler;
    Menu contextMenu;
    Point lastPoint;
    /**
     * A right click moves the keyboard focus into the table before its menu is shown.
     */
    boolean focusOnRightClick = true;
    /**
     * While set, a column width changed by the user is stored in the column model; cleared while
     * packColumnsNow sizes the columns itself.
     */
    boolean persistWidths = true;
    private boolean checkable;
    BusyHandle tableHelper;
    /**
     * Nesting count for setRedrawEnabled, so only the outermost disable and the matching final
     * enable reach Table.setRedraw.
     */
    private int redrawDepth;
    /**
     * Set when syncColumnWidths found no visible client area and could not run;
     * syncColumnWidthsNow clears it when it finally runs.
     */
    boolean pendingWidthSync;
    /**
     * Set when packColumns had to defer because the client area had no size yet; packColumnsNow
     * clears it.
     */
    boolean pendingColumnPack;

    /**
     * Found only on Windows; it stays null elsewhere or when the lookup fails, and is set back to
     * null after a failed call, in each case making revealSelection a no-op.
     */
    private static Method setFocusIndexMethod;

    static {
        log = Loggers.getLogger("q.tableViewer");
        if (SystemInfo.isWindows()) {
            // on Windows, get hold of Table.setFocusIndex() via reflection in order to reveal the selection
            try {
                // getDeclaredMethod looks only at Table itself and setAccessible allows calling it
                // although it is not public; if the method is absent the error is logged and the
                // field stays null.
                setFocusIndexMethod = Table.class.getDeclaredMethod("setFocusIndex", int.class);
                setFocusIndexMethod.setAccessible(true);
            } catch (NoSuchMethodException ex) {
                log.error(ex.getMessage(), ex);
            }
        }
    }

    /**
     * Only records settings and allocates the empty models; no widget exists until createControl,
     * so methods that use table, such as getItemCount or setEnabled, cannot run before it.
     */
    public RevisionTable(boolean sortable, Composite parent) {
        if (parent == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        columnModel = new ColumnRegistry();
        enabledListeners = new ArrayList();
        changeListeners = new ArrayList();
        refreshListeners = new ArrayList();
        rowSelectionListeners = new ArrayList();
        columnState = new ColumnOrderModel(this);
        pinnedRows = new HashSet();
        rows = Collections.emptyList();
        headerVisible = true;
        autoPackColumns = true;
        columnsMoveable = true;
        columnsResizable = true;
        this.sortable = sortable;
        this.parent = parent;
    }
    @Override
    public boolean isDisposed() {
        // Reports false before createControl, since table is still null then.
        return table != null && table.isDisposed();
    }

    public boolean isSortable() {
        return sortable;
    }

    /**
     * Like the other setters, this must be called before createControl.
     */
    public void setSortable(boolean sortable) {
        Log2.assertTrue(table == null);
        this.sortable = sortable;
    }

    /**
     * The sort column of the last state applied through loadState or applyState, or null.
     */
    public String getSortColumn() {
        // Read from the column model, so it reflects what applyState gave the model, not the live
        // sort layout.
        return columnModel.getSortColumn();
    }

    public int getItemCount() {
        return table.getItemCount();
    }

    public List getRows() {
        // An unmodifiable view of the current list; it is not a copy, but since rows is always
        // reassigned rather than changed, it behaves as a snapshot.
        return Collections.unmodifiableList(rows);
    }

    public void setRows(List rows) {
        if (rows == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        // Uses no pinned rows, keeps selected rows that are still present and does not hold the
        // scroll position.
        replaceRows(rows, false, false);
    }

    public void replaceRows(List newRows, boolean forceSelectionChange, boolean keepTopRow) {
        if (newRows == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        // Any previously pinned rows are dropped because an empty set is passed.
        replaceRowsSelecting(newRows, Collections.emptySet(), forceSelectionChange, keepTopRow);
    }

    public void replaceRowsSelecting(List newRows, Set newPinnedRows, boolean forceSelectionChange, boolean keepTopRow) {
        if (newRows == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        // Copying keeps later changes by the caller out of the table and keeps the sort below from
        // reordering the caller's list.
        List rows_ = new ArrayList(newRows);
        pinnedRows.clear();
        pinnedRows.addAll(newPinnedRows);
        // A comparator that breaks its contract can make Collections.sort throw
        // IllegalArgumentException; that is only logged, and the rows keep whatever order the
        // failed sort left.
        if (sorter != null && rows_.size() > 0) {
            try {
                Collections.sort(rows_, sorter);
            } catch (IllegalArgumentException e) {
                log.error("error sorting " + rows_.size() + " rows by " + columnLayout.toString(), e);
            }
        }
        List oldRows = getRows();
        // Lists compare element by element with equals, so an identical sorted result skips all
        // work, including change and selection events, unless forceSelectionChange is set.
        if (!forceSelectionChange && rows_.equals(oldRows)) {
            return;
        }
        List oldSelRows = getSelectedRows();
        int topIndex = -1;
        // Example: the first selected row at old index 10 with top index 4 gives dist 6; if it
        // sits at index 15 after sorting, the new top index is 9. If the row is gone or the result
        // is negative, topIndex stays or counts as -1 and the scroll position is left alone.
        if (keepTopRow && !oldSelRows.isEmpty()) {
            // keep the first selected row at the same distance from the top
            int oldTop = table.getTopIndex();
            int oldIndex = oldRows.indexOf(oldSelRows.get(0));
            Log2.assertTrue(oldIndex >= 0);
            int dist = oldIndex - oldTop;
            int newTop = rows_.indexOf(oldSelRows.get(0));
            if (newTop >= 0) {
                topIndex = newTop - dist;
            }
        }
        List newSelRows = oldSelRows;
        // Only a single selection and a new list exactly one row shorter qualify. Rows before the
        // old focus must be the same objects at the same positions and rows after it the same
        // objects shifted up by one, compared by identity. Example: old [a,b,c,d] with c selected
        // at 2 and new [a,b,d] selects d at 2; removing d at focus 3 gives [a,b,c], and since 3 is
        // not below the size 3 the selection moves to c at 2.
        if (oldSelRows.size() == 1 && rows_.size() > 0 && rows_.size() == oldRows.size() - 1) {
            // the selected row may have been removed; if all other rows are unchanged, select its neighbour
            int focus = getSelectionIndex();
            Log2.assertTrue(focus >= 0);
            if (oldRows.get(focus) == oldSelRows.get(0)) {
                boolean sameRows = true;
                for (int i = 0, s_ = rows_.size(); i < s_; ++i) {
                    if (i < focus) {
                        if (oldRows.get(i) != rows_.get(i)) {
                            sameRows = false;
                            break;
                        }
                    } else if (i > focus) {
                        if (oldRows.get(i + 1) != rows_.get(i)) {
                            sameRows = false;
                            break;
                        }
                    }
                }
                if (sameRows) {
                    newSelRows = Collections.singletonList(rows_.get(focus < rows_.size() ? focus : focus - 1));
                }
            }
        }
        // Raising updateDepth keeps setSelectedItems from notifying row selection listeners
        // halfway; listeners hear about the change only once the rows, items and selection are all
        // in place.
        ++updateDepth;
        try {
            this.rows = rows_;
            rowsDirty = true;
            // setItemCount and clearAll make the virtual table drop its cached item contents, so
            // each row is filled again from the new list when it is next needed.
            table.setItemCount(this.rows.size());
            table.clearAll();
            // With auto packing the columns are fitted to the new content; otherwise the stored
            // widths are reapplied, but only when there is at least one row.
            if (autoPackColumns) {
                packColumns();
            } else if (this.rows.size() > 0) {
                syncColumnWidths();
            }
            if (topIndex >= 0) {
                table.setTopIndex(topIndex);
            }
            // The old selected row objects are looked up in the new list; those no longer present
            // are dropped by getIndices.
            setSelectedItems(newSelRows);
        } finally {
            --updateDepth;
        }
        notifyChangeListeners();
        // oldSelRows was captured before the swap, so the selected objects before and after are
        // compared; an unchanged selection sends no Selection event, while change listeners run on
        // every replacement that got this far.
        if (!Objects.equals(oldSelRows, getSelectedRows())) {
            fireSelectionChanged();
        }
    }

    public Control getControl() {
        return table;
    }

    /**
     * Creates the table control, as createControl, and returns it.
     */
    public Control build() {
        createControl();
        return getControl();
    }

    public Control getWidget() {
        return table;
    }

    public Table getTable() {
        return table;
    }

    // -----------------------------------------------------------------------------------------------------------------
    // Selection
    // -----------------------------------------------------------------------------------------------------------------

    public int getSelectionCount() {
        return table.getSelectionCount();
    }

    public int[] getSelectionIndices() {
        return table.getSelectionIndices();
    }

    public int getSelectionIndex() {
        return table.getSelectionIndex();
    }

    /**
     * Scans every selected index and keeps the smallest, returning -1 with no selection; example:
     * selection indices 5, 2 and 7 give 2.
     */
    public int getFirstSelectionIndex() {
        int minimum = -1;
        for (int row : table.getSelectionIndices()) {
            if (minimum < 0) {
                minimum = row;
            } else {
                minimum = Math.min(minimum, row);
            }
        }
        return minimum;
    }

    public Object getSelectedRow() {
        // Returns null both when nothing is selected and when several rows are selected.
        if (table.getSelectionCount() != 1) {
            return null;
        }
        return rows.get(table.getSelectionIndex());
    }

    public List getSelectedRows() {
        // Maps each selected table index to its row object in the order SWT reports the indices;
        // the returned list is an unmodifiable snapshot that does not follow later selection
        // changes.
        List selection = new ArrayList(table.getSelectionCount());
        for (int index : table.getSelectionIndices()) {
            selection.add(rows.get(index));
        }
        return Collections.unmodifiableList(selection);
    }

    // -----------------------------------------------------------------------------------------------------------------
    // Config

    public void addColumn(TableHandler definition) {
        if (definition == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        addColumnVisible(definition, true);
    }

    public void addColumn(TableHandler definition, boolean visible) {
        addColumnVisible(definition, visible);
    }

    /**
     * Adds the definition with its initial width at a DPI factor of 1.
     */
    public void addColumn(TableHandler definition, boolean visible, int width) {
        if (definition == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        columnModel.insert(definition, visible, width);
    }

    public void addColumnVisible(TableHandler definition, boolean visible) {
        if (definition == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        // Changes only the model; a live table gets the column when rebuildColumns runs, for
        // example through applyState or setColumnOrder.
        columnModel.add(definition, visible);
    }

    public void insertColumn(TableHandler definition, boolean visible, int index) {
        if (definition == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        // The definition is placed at index in the registry's order; like add, this changes the
        // model only.
        columnModel.insert(definition, visible, index);
    }

    public void clearColumns() {
        // Clears only the model; existing TableColumns are left until the next rebuild.
        columnModel.clear();
    }

    public void setAutoPackColumns(boolean autoPackColumns) {
        // Style and layout setters assert that the control does not exist yet, because
        // createControl reads these flags only once while building the table.
        Log2.assertTrue(table == null);
        this.autoPackColumns = autoPackColumns;
    }

    public void setShowGridLines(boolean linesVisible) {
        Log2.assertTrue(table == null);
        this.linesVisible = linesVisible;
    }

    public void setSingleSelect() {
        Log2.assertTrue(table == null);
        singleSelect = true;
    }

    public void setSingleColumn() {
        Log2.assertTrue(table == null);
        singleColumn = true;
    }

    /**
     * Whether rows get a check box. Like the other setters, this must be called before
     * createControl.
     */
    public void setCheckable(boolean checkable) {
        Log2.assertTrue(table == null);
        this.checkable = checkable;
    }

    public void setHeaderVisible(boolean headerVisible) {
        Log2.assertTrue(table == null);
        this.headerVisible = headerVisible;
    }

    public void setColumnsResizable(boolean columnsResizable) {
        Log2.assertTrue(table == null);
        this.columnsResizable = columnsResizable;
    }

    public boolean isEnabled() {
        return table.isEnabled();
    }

    public void setEnabled(boolean enabled) {
        // Enabled listeners run only on a real change, so repeated calls with the same value stay
        // silent.
        if (table.isEnabled() == enabled) {
            return;
        }
        table.setEnabled(enabled);
        for (Iterator i = enabledListeners.iterator(); i.hasNext(); ) {
            UpdateCallback callback = (UpdateCallback) i.next();
            callback.run();
        }
    }

    public ColumnOrderModel getColumnState() {
        ColumnOrderModel columnOrderModel = columnState;
        if (columnOrderModel == null) { // @NotNull method must not return null
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return columnOrderModel;
    }

    public Control createControl() {
        // The size setters create the control already, so a later build returns that control.
        if (table != null) {
            return table;
        }
        // FULL_SELECTION highlights whole rows; the VIRTUAL flag added below means items are
        // created empty and filled on demand through SWT.SetData events.
        int tableStyle = SWT.FULL_SELECTION | SWT.H_SCROLL | SWT.V_SCROLL;
        // A border is added unless the parent's "miratra.border" data is the Boolean.FALSE
        // instance. Null or any other value gives a border.
        if (parent.getData("miratra.border") != Boolean.FALSE) {
            tableStyle |= SWT.BORDER;
        }
        tableStyle |= SWT.VIRTUAL;
        // SINGLE and MULTI are exclusive, so exactly one of them is chosen from singleSelect.
        tableStyle |= singleSelect ? SWT.SINGLE : SWT.MULTI;
        if (checkable) {
            tableStyle |= SWT.CHECK;
        }
        table = new Table(parent, tableStyle);
        if (SystemInfo.isMac()) {
            // Alternating row colours on macOS are switched on through the native view, as
            // enableAlternatingRows shows.
            enableAlternatingRows(table);
        }
        this.table.setHeaderVisible(headerVisible);
        this.table.setLinesVisible(linesVisible);
        // A busy helper already set before creation is kept rather than replaced.
        if (tableHelper == null) {
            tableHelper = BusyCursorManager.forControlLevel(21, this.table);
        }
        // One handler object receives the SetData, item painting, selection and resize events of
        // the table.
        TableEventHandler th = new TableEventHandler(this);
        this.table.addListener(SWT.SetData, th);
        this.table.addListener(SWT.EraseItem, th);
        this.table.addListener(SWT.MeasureItem, th);
        this.table.addListener(SWT.PaintItem, th);
        this.table.addListener(SWT.Selection, th);
        this.table.addListener(SWT.Resize, th);
        if (sortable) {
            // The sort layout needs the Table, so it can only be built here; its comparator is
            // wrapped into sorter, which replaceRowsSelecting uses to order new rows.
            this.columnLayout = new ColumnLayout(this.table, new SortRefreshCallback(this));
            this.sorter = new CompletionComparator(new ExcludingSelectionFilter(this), this.columnLayout.getComparator());
        }
        boolean first = true;
        // Only visible definitions get a TableColumn now; hidden ones stay in the model and appear
        // later through rebuildColumns.
        for (Iterator iterator = this.columnModel.getColumns().iterator(); iterator.hasNext(); ) {
            TableHandler tableHandler = (TableHandler) iterator.next();
            if (!this.columnModel.getWidth(tableHandler).isVisible()) {
                continue;
            }
            TableColumn tableColumn = createColumn(tableHandler);
            if (first) {
                // createColumn sets each definition's alignment, so the first visible definition
                // must not be right-aligned.
                Log2.assertTrue(tableColumn.getAlignment() == SWT.LEFT);
                first = false;
            }
        }
        // Installs the mouse tracking listeners when any definition, visible or hidden, is a
        // ClickableColumn.
        ensureRowPainter();
        // A single-column table must have exactly one definition and gets no context menu, so
        // rebuildContextMenu does nothing for it; other tables pack their columns and create the
        // empty popup that rebuildContextMenu fills.
        if (singleColumn) {
            Log2.assertTrue(this.columnModel.countVisible() == 1);
            Log2.assertTrue(this.columnModel.countHidden() == 0);
            configureSingleColumn();
        } else {
            packColumns();
            contextMenu = new Menu(this.table.getShell(), SWT.POP_UP);
        }
        installHeaderListeners();
        // MOD1 is Ctrl on Windows and Linux and Command on macOS; MOD1+A selects all rows and
        // MOD1+C is bound to a SortTask action.
        bindActionWithKey(new SelectAllRowsAction(this), KeyStroke.of(SWT.MOD1, 'A'));
        bindActionWithKey(new SortTask(this), KeyStroke.of(SWT.MOD1, 'C'));
        if (defaultSorting != null) {
            // Applied last, after every column exists, because restoreColumnState maps each sort
            // entry to a live column.
            restoreColumnState(defaultSorting, false);
        }
        return table;
    }

    void fireRefresh() {
        // Runs refresh listeners in registration order; replaceSelection calls it after its
        // notifications.
        for (Iterator i = refreshListeners.iterator(); i.hasNext(); ) {
            ((TableRefreshListener) i.next()).run();
        }
    }

    public void setScrollPosition(Point position) {
        if (position == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        // Creates the control first if needed, so scroll position and sizes can be set before
        // build, which then returns the same table.
        createControl();
        ScrollSupport.scrollTo(this.table, position);
    }

    public void setVisibleSize(int visibleRows, int visibleCharsInColumn) {
        createControl();
        // The width is visibleCharsInColumn times the DPI factor and the height is the header plus
        // visibleRows item heights; for example 10 rows of 20 pixels under a 25-pixel header ask
        // for 225 pixels before computeSize adds the trim.
        ScrollSupport.setSize(this.table, this.table.computeSize(visibleCharsInColumn * SwtUtils.getDpiFactorOf(table), this.table.getHeaderHeight() + (this.table.getItemHeight() * visibleRows)));
    }

    public void setPreferredSize(Point size) {
        createControl();
        ScrollSupport.setSize(this.table, size);
    }

    public void addActivateAction(Action2 action) {
        if (action == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        addKeyedActivateAction(action, KeyStroke.of(SWT.NONE, SWT.CR));
    }

    public void addKeyedActivateAction(Action2 action, KeyStroke keyStroke) {
        // The double-click listener and the key binding trigger the same action; the table must
        // already exist here.
        this.table.addListener(SWT.MouseDoubleClick, new KeyDispatchListener(this, action));
        bindActionWithKey(action, keyStroke);
    }

    /**
     * The diff panel that shows the selected row: Enter or a double click on a row scrolls it to
     * the row's first change.
     */
    public void setDiffPanel(ComparePreview diffPanel) {
        addActivateAction(diffPanel.createFirstAction());
    }

    public void setNeedsRefresh() {
        this.needsRefresh = true;
    }

    public void selectFirst() {
        // Throws when there are no rows, since get(0) has nothing to return.
        setSelectedItems(Collections.singleton(getRows().get(0)));
    }

    public void addRowSelectionListener(RowSelectionListener3 listener) {
        if (listener == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        rowSelectionListeners.add(listener);
    }

    public void addRefreshListener(TableRefreshListener callback4) {
        if (callback4 == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        refreshListeners.add(callback4);
    }

    public void addFocusListener(FocusListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        this.table.addFocusListener(listener);
    }

    public void selectRow(int row) {
        // A negative index clears the selection instead of looking up a row.
        if (row < 0) {
            setSelectedItems(Collections.emptySet());
            return;
        }
        selectObject(getRows().get(row));
    }

    public void selectObject(Object o) {
        // A null object becomes an empty collection, which clears the selection through
        // setSelectionIndices.
        selectItems(o != null ? (Collection) Collections.singleton(o) : (Collection) Collections.emptyList());
    }

    /**
     * For multi selection.
     */
    public void selectItems(Collection objects) {
        if (objects == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        // Unlike setSelectedItems, this goes through setSelectionIndices, which does not move the
        // focus to the selection; objects not among the rows are skipped.
        setSelectionIndices(getIndices(objects));
    }

    /**
     * Attention, empty collection deselects the whole selection.
     */
    public void setSelectedItems(Collection objects) {
        if (objects == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        // applySelection also moves the focus to the selection where setFocusIndex was found.
        applySelection(objects);
    }

    /**
     * Items just added to the rows, e.g. dropped or moved in, become the selection and are
     * scrolled into view.
     */
    public void notifyItemsAdded(Collection items) {
        if (items == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        selectItems(items);
        scrollToItems(items);
    }

    public void toggleSelection(Object object) {
        if (object == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        // An object that is already selected keeps the whole selection and is only scrolled into
        // view; otherwise the selection becomes just this object.
        if (getSelectedRows().contains(object)) {
            reveal(object);
        } else {
            selectItems(Collections.singleton(object));
            revealSelection();
        }
    }

    public void setPopupMenuHandler(PopupMenuHandler popupMenuHandler) {
        this.popupMenuHandler = popupMenuHandler;
    }

    public void setRowFilter(FilterMatcher filter) {
        if (filter == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        setRowFilterAll(filter, true);
    }

    public void setRowFilterAll(FilterMatcher filter, boolean complexSpeedSearch) {
        if (filter == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        // Both row filter setters end here, with complexSpeedSearch true for the one-argument
        // form.
        TableSpeedSearch.install(this, filter, complexSpeedSearch);
    }

    public void selectOnly(Collection objects) {
        if (objects == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        // An empty deselect set means no cached items are cleared before the selection is
        // replaced.
        replaceSelection(Collections.emptySet(), objects);
    }

    public void replaceSelection(Collection deselect, Collection select) {
        if (deselect == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        // Both collections must hold rows of this table; clearing the items of deselect makes the
        // virtual table refill them, picking up changed row values.
        Log2.assertTrue(rows.containsAll(deselect));
        Log2.assertTrue(select == null || rows.containsAll(select));
        this.table.clear(getIndices(deselect));
        // A null select leaves the current selection as it is.
        if (select != null) {
            setSelectedItems(select);
        }
        // Packing and notifications follow because refilled rows may now need different widths.
        if (autoPackColumns) {
            packColumns();
        }
        notifyChangeListeners();
        fireRefresh();
    }

    public void addChangeListener(DisposeCallback disposeCallback) {
        this.changeListeners.add(disposeCallback);
    }

    public void setColumnChangeListener(ColumnChangeListener columnChangeListener) {
        if (columnChangeListener == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        this.columnChangeListener = columnChangeListener;
    }

    /**
     * Update listener added.
     */
    public void addEnabledListener(UpdateCallback enabledCallback) {
        if (enabledCallback == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        enabledListeners.add(enabledCallback);
    }

    public void bindAction(Action2 action) {
        if (action == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        // The action is attached to the table's key handling; the table must already exist.
        KeyDispatcher.attach(action, table);
    }

    public void bindActionWithKey(Action2 action, KeyStroke keyStroke) {
        if (action == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        KeyDispatcher.bindKey(action, keyStroke, table);
    }

    public void setFocus() {
        this.table.setFocus();
    }

    public void scrollToItems(Collection items) {
        if (items == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (items.size() > 0) {
            // Only the first element in the collection's iteration order is scrolled to.
            reveal(items.iterator().next());
        }
    }

    public void reveal(Object item) {
        if (item == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        // The item must be one of the rows; indexOfRow returns -1 for anything else, which is not
        // a valid item index.
        TableItem tableItem = this.table.getItem(indexOfRow(item));
        this.table.showItem(tableItem);
    }

    public Object getRow(int index) {
        return getRows().get(index);
    }

    public void redraw() {
        this.table.redraw();
    }

    /**
     * Redraws only the given rows, whose values changed in place, and then selects the given
     * rows; rows that are not in the table are skipped.
     */
    public void refreshRows(Collection changed, Collection selection) {
        // Rows not in the table are dropped by getIndices before clearing, and an empty selection
        // collection clears the selection.
        this.table.clear(getIndices(changed));
        setSelectedItems(selection);
    }

    public void refreshAll() {
        // Every item is refilled through SetData when next needed, without changing rows or
        // selection.
        this.table.clearAll();
    }

    public void addPaintListener(Updatable task) {
        // The task is wrapped in a Paint listener that is also given this table.
        this.table.addListener(SWT.Paint, new TopIndexListener(this, task));
    }

    public void loadState(ViewState state) {
        if (state == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        applyState(state);
        // The same state object is handed to a listener that runs when the table is disposed.
        table.addListener(SWT.Dispose, new ColumnSelectionListener(this, state));
    }

    /**
     * Apply state definition to column model.
     */
    public void applyState(ViewState state) {
        if (state == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        // The model is updated first so rebuildColumns creates, disposes and reorders live columns
        // to match; saved sort entries are then applied tolerantly, skipping column IDs that no
        // longer exist.
        this.columnModel.apply(state);
        rebuildColumns();
        if (this.columnLayout != null) {
            List sortInfo = state.getColumnStates();
            if (sortInfo.isEmpty()) {
                // With no saved sort entries, the layout simply reapplies its current sort.
                this.columnLayout.apply();
            } else {
                restoreColumnState(sortInfo, true);
            }
        }
    }

    public void saveState(ViewState state) {
        if (state == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        List columnInfo = null;
        // Each sort column is saved by its header text, which createColumn sets to the definition
        // name, so restoreColumnState can find it again through findColumnById. Non-sortable
        // tables save null sort info.
        if (sortable) {
            columnInfo = new ArrayList();
            List<TableColumn> columns = this.columnLayout.getColumns();
            for (Iterator<TableColumn> columnIterator = columns.iterator(); columnIterator.hasNext(); ) {
                TableColumn column = columnIterator.next();
                columnInfo.add(new TableSortOrder(column.getText(), this.columnLayout.isDescending(column)));
            }
        }
        List visible = columnState.getVisibleNames();
        List hidden = columnState.getHiddenNames();
        // Visible names followed by hidden names form the full column order that the state stores.
        state.save(CollectionUtils.concat(visible, hidden), visible, columnInfo, this.columnModel.getSortColumn());
    }

    public List getColumns() {
        return new ArrayList(this.columnModel.getColumns());
    }

    public List getVisibleColumns() {
        // getColumnOrder gives creation indices in display order, so columns dragged by the user
        // are reported where they appear.
        int[] order = this.table.getColumnOrder();
        List columns = new ArrayList(order.length);
        for (int element : order) {
            columns.add(getColumnDefinition(this.table.getColumn(element)));
        }
        return Collections.unmodifiableList(columns);
    }

    /**
     * Makes the visible columns, in display order, the defaults: their names are stored in the
     * given defaults.
     */
    public void applyDefaults(ColumnDefaults defaults) {
        if (defaults == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        List names = new ArrayList();
        for (Iterator i = getVisibleColumns().iterator(); i.hasNext(); ) {
            names.add(((TableHandler) i.next()).getName());
        }
        defaults.setColumnIds(names);
    }

    public void setColumnOrder(List list) {
        if (list == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        // The model's order changes first, then rebuildColumns reorders the live columns to match
        // it.
        this.columnModel.setOrder(list);
        rebuildColumns();
    }

    /**
     * The sort applied once createControl has built the columns, or at once when the control
     * exists; the table must be sortable.
     */
    public void setDefaultSorting(TableSortOrder... sortInfo) {
        if (sortInfo == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        // The array is kept as a fixed-size list view; applying it later still needs a sortable
        // table.
        defaultSorting = Arrays.asList(sortInfo);
        if (table != null) {
            restoreColumnState(defaultSorting, false);
        }
    }

    public void setColumnState(TableSortOrder... sortInfo) {
        if (sortInfo == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        // Unlike applyState, an unknown column ID here throws BugException; the table must be
        // sortable and already created.
        restoreColumnState(Arrays.asList(sortInfo), false);
        packColumns();
    }

    public void selectAll() {
        // Programmatic selection in SWT sends no Selection event, so one is sent by hand; nothing
        // happens when every item is already selected.
        if (this.table.getSelectionCount() == this.table.getItemCount()) {
            return;
        }
        this.table.selectAll();
        this.table.notifyListeners(SWT.Selection, null);
    }

    public void setCellRenderer(LinkHandler renderer) {
        if (renderer == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        // Only one renderer may be set on a table.
        Log2.assertTrue(this.cellRenderer == null);
        this.cellRenderer = renderer;
    }

    public void addMouseListener(MouseListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        this.table.addMouseListener(listener);
    }

    public void beginUpdate() {
        // Nesting counter: notifyRowSelectionListeners stays silent until each beginUpdate is
        // matched by an endUpdate.
        Log2.assertTrue(updateDepth < Integer.MAX_VALUE);
        ++updateDepth;
    }

    public void endUpdate() {
        Log2.assertTrue(updateDepth > 0);
        --updateDepth;
    }

    /**
     * Force selection listeners without performing a selection.
     */
    public void fireSelectionChanged() {
        table.notifyListeners(SWT.Selection, null);
    }

    public void copySelection() {
        // Builds tab-separated text with one line per selected row and one cell per visible column
        // in display order, then puts it on the clipboard.
        List selData = getSelectedRows();
        if (selData.isEmpty()) {
            return;
        }
        StringBuilder result = new StringBuilder();
        List columns = getVisibleColumns();
        for (Iterator dataIterator = selData.iterator(); dataIterator.hasNext(); ) {
            Object data = dataIterator.next();
            int colCount = 0;
            int columnCount = columns.size();
            for (Iterator columnIterator = columns.iterator(); columnIterator.hasNext(); ) {
                TableHandler column = (TableHandler) columnIterator.next();
                String text = column.getText(data);

                // an empty last column is skipped
                if (!text.trim().isEmpty() || colCount != columnCount - 1) {
                    if (colCount > 0) {
                        result.append('\t');
                    }
                    result.append(text);
                }
                ++colCount;
            }
            result.append('\n');
        }
        SwtUtils.copyToClipboard(result.toString(), this.table.getDisplay());
    }

    public void setPlaceholder(String name) {
        ControlTheme.setSkinClass(name, table);
    }

    boolean isPinned(Object o) {
        return pinnedRows.contains(o);
    }

    Color getSystemBackground() {
        // Returns the display's system gray colour, which SWT owns, so callers do not dispose it.
        Color systemColor = this.table.getDisplay().getSystemColor(SWT.COLOR_GRAY);
        if (systemColor == null) { // @NotNull method must not return null
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return systemColor;
    }

    public void addDragSource(int mode, Transfer[] transferAgents, DragSourceAdapter dragListener) {
        // Each call creates a new drag source on the table with the given operations, transfers
        // and listener.
        DragSource dragSource = new DragSource(this.table, mode);
        dragSource.setTransfer(transferAgents);
        dragSource.addDragListener(dragListener);
    }

    public AuthnResult getCellAt(Point point, int col) {
        if (point == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        // Returns null when the point hits no row or lies outside the given column's cell in that
        // row; col is checked against 0 and the last column index.
        TableItem item = table.getItem(point);
        if (item == null) {
            return null;
        }
        Log2.assertTrue(Ranges.isInRangeLong(0, col, table.getColumnCount() - 1));
        Rectangle rect = item.getBounds(col);
        if (!rect.contains(point)) {
            return null;
        }
        int row = table.indexOf(item);
        return new AuthnResult(this.rows.get(row), rect);
    }

    public void startSmoothScroll() {
        SmoothScroller scroller = new SmoothScroller(table);
        // The duration is 10 * 1000 and each step moves by one item height, so scrolling proceeds
        // row by row.
        scroller.setDuration(10 * 1000);
        scroller.setStep(table.getItemHeight());
        scroller.setCallback(new ToolTipProvider(this, scroller));
    }

    public CacheKey getCellInfo(Point position) {
        // Hit-tests the row, then the column; a point below the last row or outside every cell
        // yields null.
        TableItem item = table.getItem(position);
        if (item == null) {
            return null;
        }
        int columnIndex = getColumnIndexAt(item, position);
        if (columnIndex < 0) {
            return null;
        }
        TableColumn column = table.getColumn(columnIndex);
        Object row = getRowData(item);
        TableHandler handler = getColumnDefinition(column);
        return new CacheKey(row, handler, position.x);
    }

    void onEraseItem(Event event) {
        // The selection background is painted for every cell; on platforms other than macOS,
        // AbstractMergeInfoRenderer columns also get the selection foreground here.
        SwtUtils.paintSelectionBackground(event);
        if (!SystemInfo.isMac()
                && getColumnDefinition(event.index) instanceof AbstractMergeInfoRenderer) {
            SwtUtils.paintSelectionForeground(event);
        }
    }

    void onMeasureItem(Event event) {
        // Events whose column index falls outside the current columns are ignored; the rest are
        // passed with the item's row object to the definition's onMouseDown.
        int index = event.index;
        int columnCount = table.getColumnCount();
        if (index < 0 || index >= columnCount) {
            return;
        }
        Object rowData = getRowData((TableItem) event.item);
        TableHandler columnDefinition = getColumnDefinition(index);
        columnDefinition.onMouseDown(event, rowData);
    }

    void onPaintItem(Event e) {
        // Selection foreground is painted before the definition's onMouseUp gets the event and the
        // row object.
        SwtUtils.paintSelectionForeground(e);

        Object rowData = getRowData((TableItem) e.item);
        TableHandler columnDefinition = getColumnDefinition(e.index);
        columnDefinition.onMouseUp(e, rowData);
    }

    void onSetData(Event e) {
        int index = e.index;
        // The table may ask for an index that the current rows no longer cover, and such requests
        // are ignored.
        if (index < 0 || index >= this.rows.size()) {
            return;
        }
        TableItem item = (TableItem) e.item;
        Object row = Log2.requireNonNull(this.rows.get(index));
        // The row object is stored on the item, where getRowData and the paint and mouse paths
        // read it back.
        item.setData(row);
        // Each definition gets the column's creation index, which is what TableItem cell setters
        // use, whatever the display order.
        for (TableColumn col : table.getColumns()) {
            int colIndex = this.table.indexOf(col);
            TableHandler definition = getColumnDefinition(col);
            definition.updateItem(item, colIndex, row);
        }

        // Redraws the whole item area so the freshly filled cells appear at once.
        Rectangle bounds = item.getBounds();
        table.redraw(bounds.x, bounds.y, bounds.width, bounds.height, true);
    }

    private TableHandler getColumnDefinition(int index) {
        return getColumnDefinition(table.getColumn(index));
    }

    private Object getRowData(TableItem item) {
        // Throws when the item has not yet been filled through onSetData.
        Object data = item.getData();
        if (data == null) { // @NotNull method must not return null
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return data;
    }

    private void rebuildColumns() {
        // Redraw stays suspended for the whole rebuild and is restored in finally even if a step
        // throws.
        setRedrawEnabled(false);
        try {
            // prepare
            List<TableHandler> selection = columnModel.getVisibleColumns();
            // Live columns whose definition is no longer visible in the model are collected for
            // removal.
            List<TableColumn> unused = new ArrayList<TableColumn>();
            for (TableColumn column : table.getColumns()) {
                if (!selection.contains(getColumnDefinition(column))) {
                    unused.add(column);
                }
            }

            if (this.columnLayout != null) {
                // The sort layout forgets those columns before they are disposed.
                this.columnLayout.removeColumns(unused);
            }
            for (TableColumn column : unused) {
                column.dispose();
            }

            // add new columns
            boolean packTable = false;
            // The map is built after disposal, so its values are the creation indices of the
            // surviving columns; each new column gets the next index, in creation order.
            Map defToIndex = new HashMap();
            for (TableColumn colum : table.getColumns()) {
                defToIndex.put(getColumnDefinition(colum), defToIndex.size());
            }
            for (TableHandler def : selection) {
                if (defToIndex.containsKey(def)) {
                    continue;
                }

                createColumn(def);
                packTable = true;
                defToIndex.put(def, defToIndex.size());
            }
            // Example: live columns A, B, C and model order [C, D, A]; B is disposed, A maps to 0
            // and C to 1, D is created as 2, and the order becomes [1, 2, 0].
            int[] reorder = new int[selection.size()];
            int j = 0;
            for (Iterator i = selection.iterator(); i.hasNext(); ) {
                TableHandler definition = (TableHandler) i.next();
                reorder[j++] = (Integer) defToIndex.get(definition);
            }
            table.setColumnOrder(reorder);
            ensureRowPainter();

            if (packTable) {
                // Cached items have no text for the new columns, so all items are cleared to be
                // refilled.
                table.clearAll();
            }
            syncColumnWidths();
        } finally {
            setRedrawEnabled(true);
        }
        if (this.columnChangeListener != null) {
            // The column change listener runs only after redraw has been restored.
            this.columnChangeListener.run();
        }
    }

    private void restoreColumnState(List sortInfo, boolean tolerant) {
        if (sortInfo == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        // Requires a sortable table, since columnLayout is otherwise null.
        Log2.requireNonNull(this.columnLayout);

        Map defToColumn = mapColumnsByDefinition();
        // Existing sort keys are cleared, then each entry, in list order, sets its column's
        // direction before the layout applies the result.
        this.columnLayout.clear();
        for (Iterator i = sortInfo.iterator(); i.hasNext(); ) {
            TableSortOrder order = (TableSortOrder) i.next();
            TableHandler definition = findColumnById(order.getId());
            if (definition == null) {
                // Unknown IDs fail only in strict mode; saved states pass tolerant so removed
                // columns are skipped.
                if (!tolerant) {
                    throw new BugException("unknown column ID " + order.getId());
                }

                continue;
            }

            TableColumn column = (TableColumn) defToColumn.get(definition);
            // A known definition that is currently hidden has no live column and is skipped in
            // both modes.
            if (column == null) {
                continue;
            }

            this.columnLayout.setDescending(column, order.isDescending());
        }
        this.columnLayout.apply();
    }

    private void setSelectionIndices(int[] rows) {
        if (rows == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        // On Windows, when no vertical scroll bar is visible and at least one row exists, the
        // first item is shown before selecting.
        if (SystemInfo.isWindows() && !table.getVerticalBar().isVisible() && this.rows.size() > 0) {
            table.showItem(table.getItem(0));
        }
        // setSelection replaces any previous selection; an empty array clears it.
        this.table.setSelection(rows);
        notifyRowSelectionListeners();
    }

    private void applySelection(Collection selection) {
        // Clearing an already empty selection returns early, so no listener is notified.
        if (selection.isEmpty() && this.table.getSelectionCount() == 0) {
            return;
        }
        // Objects that are not rows are dropped here, so the rest are still selected.
        int[] selIndices = getIndices(selection);
        this.table.deselectAll();
        this.table.select(selIndices);
        revealSelection();
        notifyRowSelectionListeners();
    }

    private void revealSelection() {
        if (setFocusIndexMethod == null) {
            return;
        }
        // Passes the index SWT reports as selected to the reflected setFocusIndex; with no
        // selection, nothing is done.
        int si = table.getSelectionIndex();
        if (si < 0) {
            return;
        }
        try {
            setFocusIndexMethod.invoke(table, si);
        } catch (IllegalAccessException | InvocationTargetException ex) {
            log.warn(ex.getMessage(), ex);
            setFocusIndexMethod = null; // do not try this again
        }
    }

    TableHandler getColumnDefinition(TableColumn column) {
        if (column == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        // Reads the definition that createColumn attached to the column; a column without one
        // fails here.
        TableHandler definition = (TableHandler) Log2.requireNonNull(column.getData("miratra.columnDefinition"));
        if (definition == null) { // @NotNull method must not return null
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return definition;
    }

    private Map mapColumnsByDefinition() {
        // Maps each definition to its live column; hidden definitions have no entry.
        Map result = new HashMap();
        for (TableColumn column : table.getColumns()) {
            result.put(getColumnDefinition(column), column);
        }
        return result;
    }

    private TableHandler findColumnById(String id) {
        if (id == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        for (Iterator i = this.columnModel.getColumns().iterator(); i.hasNext(); ) {
            TableHandler definition = (TableHandler) i.next();
            // IDs are definition names; the first match in model order wins, so duplicate names
            // resolve to the earliest definition.
            if (id.equals(definition.getName())) {
                return definition;
            }
        }
        return null;
    }

    private void notifyChangeListeners() {
        for (Iterator i = this.changeListeners.iterator(); i.hasNext(); ) {
            ((DisposeCallback) i.next()).run();
        }
    }

    private TableColumn createColumn(TableHandler definition) {
        if (definition == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        // Definitions are right-aligned when they ask for it, which is why createControl requires a
        // left-aligned first column.
        int style = definition.isRightAligned() ? SWT.RIGHT : SWT.LEFT;

        TableColumn column = new TableColumn(this.table, style);
        column.setText(definition.getName());
        // The definition is attached to the column so getColumnDefinition can map it back from any
        // TableColumn.
        column.setData("miratra.columnDefinition", definition);
        column.setMoveable(columnsMoveable);
        // A column is resizable only when both the table setting and the definition allow it.
        column.setResizable(columnsResizable && definition.isEditable());
        definition.addListener(this);
        // One listener handles both the resize and the dispose of this column.
        ColumnResizeListener listener = new ColumnResizeListener(this, definition, column);
        column.addListener(SWT.Resize, listener);
        column.addListener(SWT.Dispose, listener);
        if (this.columnLayout != null) {
            // Columns whose definition has no comparator get no comparator in the layout.
            RowComparator comparator = definition.getComparator();
            if (comparator != null) {
                this.columnLayout.setComparator(column, comparator);
            }
        }
        if (column == null) { // @NotNull method must not return null
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return column;
    }

    private void ensureRowPainter() {
        // Once installed, the listeners stay for the life of the table.
        if (paintListener != null) {
            return;
        }
        // Checks every definition, hidden ones included, so a clickable column that becomes
        // visible later already finds the listeners.
        for (Iterator i = columnModel.getColumns().iterator(); i.hasNext(); ) {
            TableHandler column = (TableHandler) i.next();
            if (column instanceof ClickableColumn) {
                installPaintListeners();
                break;
            }
        }
    }

    private void installPaintListeners() {
        if (paintListener != null) {
            return;
        }
        // The same listener object handles mouse exit, move and up.
        paintListener = new TableMouseListener(this);
        table.addListener(SWT.MouseExit, paintListener);
        table.addListener(SWT.MouseMove, paintListener);
        table.addListener(SWT.MouseUp, paintListener);
    }

    final Object getValueAt(int ix, int iy) {
        // Example: a point at (130, 45) in a cell whose bounds start at (100, 40) is passed to the
        // clickable column as (30, 5).
        Point position = new Point(ix, iy);
        TableItem item = table.getItem(position);
        if (item == null) {
            return null;
        }
        TableColumn[] columns = table.getColumns();
        if (columns.length == 0) {
            return null;
        }
        int columnIndex = getColumnIndexAt(item, position);
        if (columnIndex < 0) {
            return null;
        }
        TableColumn column = columns[columnIndex];
        TableHandler handler = getColumnDefinition(column);
        // Only ClickableColumn definitions can report a value; any other column, or a null value,
        // yields null.
        if (handler instanceof ClickableColumn) {
            ClickableColumn clickable = (ClickableColumn) handler;
            Object row = getRowData(item);
            Rectangle bounds = item.getBounds(columnIndex);
            Object value = clickable.getCellValueAt(row, new Point(ix - bounds.x, iy - bounds.y));
            if (value != null) {
                return value;
            }
        }
        return null;
    }

    private int getColumnIndexAt(TableItem item, Point pos) {
        if (item == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (pos == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else {
            // Searches by creation index and returns the first column whose cell bounds contain
            // the point, or -1.
            int columnCount = table.getColumnCount();
            for (int index = 0; index < columnCount; index++) {
                if (item.getBounds(index).contains(pos)) {
                    return index;
                }
            }
            return -1;
        }
    }

    private void configureSingleColumn() {
        TableColumn column = table.getColumn(0);
        column.setResizable(false);
        // The setting defaults to true except on Linux; when it is off, the single column is set
        // to width 1.
        if (Settings.getBoolean("table.autoResize", !SystemInfo.isLinux())) {
            // The resize listener keeps the only column fitted to the table as the table changes
            // size.
            table.addListener(SWT.Resize, new ColumnWidthFitListener(this, column));
        } else {
            column.setWidth(1);
        }
    }

    /**
     * Re-reads each column's title from its definition, for definitions whose names follow the
     * rows, e.g. a tree shown through a TableView.
     */
    final void updateColumnHeaders() {
        for (TableColumn column : table.getColumns()) {
            // Titles are re-read from the definitions because their names may have changed.
            column.setText(getColumnDefinition(column).getName());
        }
    }

    private void installHeaderListeners() {
        // One listener object handles both menu detection and disposal of the table.
        ContextMenuListener listener = new ContextMenuListener(this);
        table.addListener(SWT.Dispose, listener);
        table.addListener(SWT.MenuDetect, listener);
    }

    final void rebuildContextMenu() {
        // Single-column tables have no context menu, so nothing is built for them.
        if (contextMenu == null) {
            return;
        }
        // The menu is rebuilt from scratch each time, so its items match the current column
        // visibility and selection.
        MenuItem[] items = contextMenu.getItems();
        for (MenuItem item : items) {
            item.dispose();
        }
        SelectionListener listener = new ColumnMenuSelectionListener(this);
        // Visible columns come first as checked items, hidden ones after them unchecked.
        for (String name : (List<String>) columnState.getVisibleNames()) {
            addMenuItem(name, true, listener);
        }
        for (String name : (List<String>) columnState.getHiddenNames()) {
            addMenuItem(name, false, listener);
        }
        // The copy entry appears only when rows are selected.
        if (getSelectionCount() > 0) {
            new MenuItem(contextMenu, SWT.SEPARATOR);
            MenuItem copyItem = new MenuItem(contextMenu, SWT.PUSH);
            copyItem.setText("Copy Selection in Column");
            copyItem.addSelectionListener(new ColumnCopyListener(this));
        }
    }

    private void addMenuItem(String name, boolean visible, SelectionListener listener) {
        // Each name must resolve to a definition; SelectionContext columns get no check item and
        // so cannot be toggled from this menu.
        TableHandler handler = Log2.requireNonNull(findColumnById(name));
        if (handler instanceof SelectionContext) {
            return;
        }
        MenuItem columnItem = new MenuItem(contextMenu, SWT.CHECK);
        columnItem.setText(name);
        columnItem.setSelection(visible);
        columnItem.addSelectionListener(listener);
    }

    final void packColumns() {
        // Does nothing for single-column tables. After rows have changed, visible items are
        // redrawn first; if the table has no visible area yet, packing waits with
        // pendingColumnPack set.
        if (singleColumn) {
            return;
        }
        if (rowsDirty && !redrawVisibleItems()) {
            pendingColumnPack = true;
            return;
        }
        packColumnsNow();
    }

    final void packColumnsNow() {
        pendingColumnPack = false;
        setRedrawEnabled(false);
        // Turning persistWidths off keeps the widths produced by pack from being stored as if the
        // user had chosen them; they reach the model only through the explicit call below.
        persistWidths = false;
        try {
            boolean first = true;
            for (TableColumn column : table.getColumns()) {
                column.pack();
                int width = column.getWidth();
                // On Linux the first column gets 5 extra pixels after packing.
                if (first && SystemInfo.isLinux()) {
                    width += 5;
                    column.setWidth(width);
                }
                // Packed widths are stored only once rows have changed, so an empty table does not
                // overwrite stored widths.
                if (rowsDirty) {
                    TableHandler handler = getColumnDefinition(column);
                    columnModel.getWidth(handler).setWidth(width, SwtUtils.getDpiFactorOf(table));
                }
                first = false;
            }
        } finally {
            persistWidths = true;
            setRedrawEnabled(true);
        }
    }

    private void syncColumnWidths() {
        // Redraws the visible items first; with no visible area yet the sync waits with
        // pendingWidthSync set.
        if (!redrawVisibleItems()) {
            pendingWidthSync = true;
            return;
        }
        syncColumnWidthsNow();
    }

    final void syncColumnWidthsNow() {
        pendingWidthSync = false;
        int dpiFactor = SwtUtils.getDpiFactorOf(table);
        for (TableColumn column : table.getColumns()) {
            TableHandler handler = getColumnDefinition(column);
            ColumnWidth width = columnModel.getWidth(handler);
            // A stored width above zero is applied directly, except for SelectionContext columns,
            // which are always packed; otherwise the packed width becomes the new stored width.
            int value = width.getWidth(dpiFactor);
            if (value > 0 && !(handler instanceof SelectionContext)) {
                column.setWidth(value);
            } else {
                int previous = column.getWidth();
                column.pack();
                int newWidth = column.getWidth();
                // Example with DPI factor 2: previous width 6 and packed width 8 give 8, which is
                // below 10, so the column is set to 100.
                if (SystemInfo.isLinux() && handler instanceof AbstractMergeInfoRenderer) {
                    // never shrink the column; a very narrow one is widened
                    int newV = newWidth;
                    newWidth = Math.max(previous, newV);
                    if (newWidth < 5 * dpiFactor) {
                        newWidth = 50 * dpiFactor;
                    }
                    if (newV != newWidth) {
                        column.setWidth(newWidth);
                    }
                }
                if (log.isDebugEnabled()) {
                    log.debug(handler.getName() + " : " + newWidth);
                }
                // Stored with the current DPI factor, the same factor used to read the width
                // above.
                width.setWidth(newWidth, dpiFactor);
            }
        }
    }

    final boolean redrawVisibleItems() {
        // Returns true when there are no rows or the visible items were redrawn, and false when
        // the client area has no usable size yet, which makes callers defer.
        List rows_ = getRows();
        if (rows_.isEmpty()) {
            return true;
        }
        // force repaint of the visible items
        int rowCount = rows_.size();
        // With resizable columns only as many rows as fit the client area are redrawn, rounding
        // up; example: height 100 and item height 18 give (100 + 17) / 18 = 6 rows. Otherwise
        // every row is redrawn.
        if (columnsResizable) {
            int itemHeight = this.table.getItemHeight();
            Rectangle b = this.table.getClientArea();
            if (b.width <= 0 || b.height <= 0 || itemHeight <= 0
                    || (b.y + b.height <= 0)) {
                return false;
            }
            int baseHeight = b.height;
            rowCount = Math.min((baseHeight + itemHeight - 1) / itemHeight, rowCount);
        }
        for (int i = 0; i < rowCount; ++i) {
            TableItem item = this.table.getItem(i);
            Rectangle r = item.getBounds();
            this.table.redraw(r.x, r.y, r.width, r.height, true);
        }
        return true;
    }

    TableColumn findColumn(TableHandler definition) {
        // Compares definitions by identity; returns null when the definition has no live column,
        // for example while it is hidden.
        if (definition == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        for (TableColumn col : table.getColumns()) {
            if (getColumnDefinition(col) == definition) {
                return col;
            }
        }
        return null;
    }

    private void enableAlternatingRows(Table table2) {
        // Reads the table's public view field, loads NSTableView through the table's class loader
        // and turns on alternating row colours; any failure is only logged.
        try {
            Class nativeClass2 = table2.getClass();
            Field viewField = nativeClass2.getField("view");
            viewField.setAccessible(true);
            Object view = viewField.get(table2);
            Class tableClass = nativeClass2.getClassLoader().loadClass("org.eclipse.swt.internal.cocoa.NSTableView");
            Class[] args = new Class[]{Boolean.TYPE};
            Method method = tableClass.getDeclaredMethod("setUsesAlternatingRowBackgroundColors", args);
            method.invoke(view, new Object[]{Boolean.TRUE});
        } catch (Exception e) {
            log.error("Could not enable alternative row background colors", e);
        }
    }

    private void setRedrawEnabled(boolean flag) {
        // Example: a disable raises the depth to 1 and a nested disable to 2; the nested enable
        // drops it to 1 without redrawing, and only the outer enable, back at 0, calls
        // setRedraw(true).
        if (flag) {
            Log2.assertTrue(redrawDepth > 0);
            if (--redrawDepth > 0) {
                return;
            }
        } else if (++redrawDepth > 1) {
            return;
        }
        this.table.setRedraw(flag);
    }

    final void notifyRowSelectionListeners() {
        // Suppressed while updateDepth is above zero; iterating a copy lets a listener add or
        // remove listeners while being notified.
        if (updateDepth > 0) {
            return;
        }
        for (Iterator i = new ArrayList(this.rowSelectionListeners).iterator(); i.hasNext();) {
            ((RowSelectionListener3) i.next()).rowSelectionChanged();
        }
    }

    /**
     * Objects not found among the rows are skipped and the array is trimmed; example: three
     * objects with one missing give an array of two indices.
     */
    private int[] getIndices(Collection objects) {
        int[] result = new int[objects.size()];
        int i = 0;
        for (Iterator iterator = objects.iterator(); iterator.hasNext(); ) {
            Object o = iterator.next();
            int index = indexOfRow(o);
            if (index < 0) {
                continue;
            }
            result[i++] = index;
        }
        if (i < result.length) {
            int[] mini = new int[i];
            System.arraycopy(result, 0, mini, 0, i);
            result = mini;
        }
        return result;
    }

    private int indexOfRow(Object row) {
        // Uses equals through List.indexOf, so duplicate rows resolve to the first match and each
        // lookup scans the list.
        return this.rows.indexOf(row);
    }
}
