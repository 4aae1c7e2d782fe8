/*
 * Shows the revisions of watched locations in a FilteredTable whose root node carries both the
 * grouped content and a status line. updateEntries stores per-location log ranges in an
 * UpdateCache and schedules a refresh; updateLayout, run on the SWT thread, rebuilds columns when
 * needed, groups the sorted results through TransactionLayouts into the root, refreshes the status
 * line and notifies view listeners. Status text and URL state may be set from any thread: changes
 * are stored under the instance lock and redrawn asynchronously. Clicked links in the status line
 * go through LinkListener.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import com.miratra.app.gui.ChangeListener;
import com.miratra.app.gui.DisposableView;
import com.miratra.app.gui.LinkCallback;
import com.miratra.app.gui.ListenerRegistry;
import com.miratra.app.gui.PopupMenuHandler;
import com.miratra.app.gui.SwtThreads;
import com.miratra.app.gui.SwtUtils;
import com.miratra.app.gui.TextLinkCallback;
import com.miratra.app.gui.ViewListener;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RevisionsView implements DisposableView {
    @NotNull
    private static final LinkCallback NO_URLS_MESSAGE = new NoUrlsMessage();

    @NotNull
    private static final LinkCallback NO_CACHE_MESSAGE = new NoCacheMessage();

    /**
     * Per-location revision results that updateEntries and clearSelection change and that
     * updateLayout and buildSummary read.
     */
    @NotNull
    private final UpdateCache model;

    /**
     * Root of the table; its NodeValue holds the grouped revisions as content plus the status text
     * and style.
     */
    @NotNull
    private final ObjectNode2 rootNode;

    @NotNull
    private final TransactionLayouts layouts;

    @NotNull
    final FilteredTable table;

    @NotNull
    private final LocationProvider locationProvider;

    @NotNull
    private final TextOutputProvider textOutputProvider;

    @NotNull
    final TransactionSource transactionSource;

    /**
     * May be null: buildSummary then sorts by name only; it is also passed to the layout grouper.
     */
    private final Comparator comparator;

    @Nullable
    final ConfigurationState configurationState;

    @NotNull
    private final FormatSource formatSource;

    @NotNull
    private final ChangeSetLoader selectionSource;

    @NotNull
    private final TransactionStatusModel locationModel;

    @NotNull
    private final PathMatcher pathMatcher;

    @NotNull
    private final ThrottledTask refreshTask;

    @NotNull
    private final ListenerRegistry listeners;

    /**
     * Written under the instance lock by setStatusText and drawn on the SWT thread by
     * refreshStatus.
     */
    private String statusText;

    /**
     * hasUrls and urlText are written together under the lock by setUrlState and read together by
     * createStatusCallback.
     */
    private boolean hasUrls;

    private String urlText;

    /**
     * Recreated on each column rebuild as the last column; updateLayout hands it the current text
     * output.
     */
    @Nullable
    private StatusAction indexHint;

    /**
     * Null until the first updateLayout, which makes the first pass always build the columns.
     */
    private Boolean lastHasCache;

    public RevisionsView(ChangeSetLoader selectionSource, @NotNull TransactionLayouts layouts, TransactionStatusModel locationModel, @NotNull LocationProvider locationProvider, @NotNull TextOutputProvider textOutputProvider, @NotNull TransactionSource transactionSource, Comparator comparator, @Nullable ConfigurationState configurationState, PathMatcher pathMatcher, FormatSource formatSource, Composite parent) {
        model = new UpdateCache();
        listeners = new ListenerRegistry();

        this.selectionSource = selectionSource;
        this.locationModel = locationModel;
        this.pathMatcher = pathMatcher;
        this.locationProvider = locationProvider;
        this.textOutputProvider = textOutputProvider;
        this.transactionSource = transactionSource;
        this.comparator = comparator;
        this.configurationState = configurationState;
        this.formatSource = formatSource;
        this.layouts = layouts;

        final NodeValue rootModel = new NodeValue();
        // The root starts with the initializing message as its style until refreshStatus replaces
        // it.
        rootModel.setStyle(INITIALIZING_MESSAGE);

        rootNode = new ObjectNode2(rootModel);
        table = createTable(parent, rootNode);

        setDeferred(false);

        // Built after the table, which it is given.
        refreshTask = new RevisionRefreshTask(this, 100, false, table);

        addListeners();
    }

    public FilteredTable getTree() {
        return table;
    }

    public void setDeferred(final boolean deferred) {
    }

    public void setStatusText(final String newText) {
        synchronized (this) {
            // Only the comparison and the write are locked; the redraw is posted to the SWT
            // thread, and an unchanged text posts nothing.
            if (Objects.equals(statusText, newText)) {
                return;
            }

            statusText = newText;
        }

        SwtThreads.runAsync(() -> refreshStatus(), this);
    }

    /**
     * Returns a new list of the table rows whose value is a RevisionEntry, in table order.
     */
    public synchronized List<ObjectNode2> getRevisionNodes() {
        final List<ObjectNode2> items = table.getItems();
        final List<ObjectNode2> entries = new ArrayList<>();

        for (ObjectNode2 node : items) {
            if (!(node.getValue() instanceof RevisionEntry)) {
                continue;
            }

            entries.add(node);
        }

        return entries;
    }

    /**
     * Same as getRevisionNodes, but keeps the rows holding a RevisionChildEntry.
     */
    public synchronized List<ObjectNode2> getEntryNodes() {
        final List<ObjectNode2> items = table.getItems();
        final List<ObjectNode2> entries = new ArrayList<>();

        for (ObjectNode2 node : items) {
            if (!(node.getValue() instanceof RevisionChildEntry)) {
                continue;
            }

            entries.add(node);
        }

        return entries;
    }

    public synchronized List<RevisionEntry> getSelectedRevisions() {
        return model.getSortedResults();
    }

    /**
     * True as soon as any row holds a revision or a child entry; all other rows are skipped.
     */
    public boolean hasRevisions() {
        for (ObjectNode2 node : table.<ObjectNode2>getItems()) {
            Object value = node.getValue();
            if (!(value instanceof RevisionChildEntry)
                    && !(value instanceof RevisionEntry)) {
                continue;
            }

            return true;
        }

        return false;
    }

    public synchronized void setUrlState(boolean hasUrls, String urlText) {
        // Both values must match to skip; a change to either posts a status redraw.
        if (this.hasUrls == hasUrls && Objects.equals(this.urlText, urlText)) {
            return;
        }

        this.hasUrls = hasUrls;
        this.urlText = urlText;

        SwtThreads.runAsync(() -> refreshStatus(), this);
    }

    public synchronized void clearSelection() {
        // Iterates over a copy because remove changes the model's path collection during the loop.
        for (FilteredResource resource : new ArrayList<>(model.getPaths())) {
            model.remove(resource);
        }
    }

    public synchronized void updateEntries(@NotNull final Map<FilteredResource, List<LogEntry3>> changes, @NotNull final Map<FilteredResource, RepoUrl> urls) {
        // Drops model entries for locations that are no longer watched before adding the new
        // changes, which come from one repository's refresh.
        final Set selection = selectionSource.getChangedPaths();

        // A copy again, so removing stale locations does not disturb iteration.
        for (FilteredResource resource : new ArrayList<>(model.getPaths())) {
            if (!selection.contains(resource)) {
                model.remove(resource);
            }
        }

        for (FilteredResource resource : changes.keySet()) {
            List<LogEntry3> ranges = changes.get(resource);
            final RepoUrl url = urls.get(resource);
            // Each changed resource is expected to come with a URL in urls.
            Log2.requireNonNull(url);

            model.update(resource, ranges, url, pathMatcher);
        }

        final List<RevisionEntry> entries = model.getSortedResults();

        // A null result from the model is passed on as an empty list, so the status model always
        // receives a list.
        locationModel.updateLocations(entries != null ? entries : Collections.emptyList());

        // Immediate, so the new entries show without waiting for the throttled task.
        scheduleRefresh(true);
    }

    public synchronized long getRevisionOf(FilteredResource item) {
        return model.getLatestRevision(item);
    }

    public synchronized RepoUrl getItemState(FilteredResource item) {
        return model.getRevision(item);
    }

    public synchronized void scheduleRefresh(boolean immediate) {
        // Immediate requests post runNow to the SWT thread; otherwise request lets the throttled
        // task coalesce bursts, as the format listener relies on.
        if (immediate) {
            SwtThreads.runAsync(() -> refreshTask.runNow(), this);
        } else {
            refreshTask.request();
        }
    }

    public void addListener(ViewListener listener) {
        listeners.add(listener);
    }

    @Nullable
    public Control getTopControl() {
        return table.getTopControl();
    }

    public Control getFocusControl() {
        return table.getFocusControl();
    }

    @Nullable
    public Control getBottomControl() {
        return table.getBottomControl();
    }

    public void setContextMenu(@NotNull PopupMenuHandler contextMenu) {
        table.setContextMenu(contextMenu);
    }

    public void addCallbacks(RevisionsViewListener context) {
        table.addHandler(new ItemSelectionListener(this, context));
        table.addChangeListener(new RunHandler(this, context));
    }

    public void addAction(Action2 action) {
        table.addHandler(new KeyBindingListener(this, action));
    }

    @Override
    public boolean isDisposed() {
        return table.isDisposed();
    }

    /**
     * Applies the current layout's table callback; the ungrouped layout has none, so nothing
     * happens for it.
     */
    public void refreshGrouping() {
        final TableCallback grouping = layouts.getGrouping();
        if (grouping != null) {
            grouping.apply(table);
        }
    }

    private void addListeners() {
        // A changed date display redraws the entries with the new formats.
        final ChangeListener l = source -> scheduleRefresh(false);

        final SettingsModel settings = formatSource.getModel();
        settings.addListener(l);

        final Control control = table.getTopControl();
        // The listener is removed when the table's top control is disposed, so settings changes
        // stop reaching a disposed view.
        control.addListener(SWT.Dispose, event -> settings.removeListener(l));
    }

    void updateLayout() {
        // Must run on the SWT thread, since it replaces columns and changes the tree.
        SwtThreads.checkSwtThread();

        final TransactionDisplaySettings settings = locationProvider.getTransactionSource();
        // Without display settings every optional column is shown.
        final boolean displayAuthor = settings == null || settings.isDisplayAuthor();
        final boolean displayFileCount = settings == null || settings.isDisplayFileCount();
        final boolean displayTime = settings == null || settings.isDisplayTime();
        final boolean displayLocation = settings == null || settings.isDisplayTrunkBranchTag();

        // Columns are rebuilt only when the cache state or a visible column has changed
        boolean areColumnsDirty = (lastHasCache == null || lastHasCache != model.isMixed())
                | (displayAuthor != hasFilter(AuthorColumn.class))
                | (displayFileCount != hasFilter(FileCountColumn.class))
                | (displayTime != hasFilter(TimeColumn.class))
                | (displayLocation != hasFilter(TrunkBranchTagColumn.class));

        // The dirty check above uses | so every hasFilter test runs; for example, turning the time
        // display off while a TimeColumn is still present is enough on its own to force a rebuild.
        final boolean hasCache = model.isMixed();
        lastHasCache = hasCache;

        List<NodeFilter> filters = null;

        if (areColumnsDirty) {
            final int scaling = SwtUtils.getDpiFactorOf(getTopControl());

            filters = new ArrayList<>();

            // With mixed results a path label column comes first and the revision label follows;
            // otherwise the revision label is the first column.
            if (hasCache) {
                filters.add(new PathLabelRenderer(locationModel, true, scaling));
                filters.add(new RevisionLabelRenderer(locationModel, false, scaling));
            } else {
                filters.add(new RevisionLabelRenderer(locationModel, true, scaling));
            }

            if (displayTime) {
                filters.add(new TimeColumn(locationModel, formatSource));
            }

            if (displayLocation) {
                filters.add(new TrunkBranchTagColumn(locationModel));
            }

            if (displayAuthor) {
                filters.add(new AuthorColumn(locationModel));
            }

            if (displayFileCount) {
                filters.add(new FileCountColumn(locationModel));
                // The entry node renderer is added only together with the file count column.
                filters.add(new EntryNodeRenderer(locationModel));
            }

            indexHint = new StatusAction(locationModel);
            filters.add(indexHint);
        }

        TextOutput textOutput = textOutputProvider.getTextOutput();

        // Falls back to a line formatter when the provider has no text output.
        if (textOutput == null) {
            textOutput = new LineTextFormatter();
        }

        final List<RevisionEntry> entries = model.getSortedResults();

        indexHint.setCache(textOutput);

        if (areColumnsDirty) {
            // The new column list is applied; a selected node's expanded state is restored around
            // it.
            ObjectNode2 node = (ObjectNode2) table.getSelectedNode();
            final boolean expanded = node != null && table.isNodeExpanded(node);

            table.setSelectionList(filters);
            if (node != null) {
                table.setNodeExpanded(node, expanded);
            }
        }

        RevisionGroup group = null;

        // Without entries or display settings the root content becomes null, which
        // createStatusCallback treats as having no revisions.
        if (entries != null && settings != null) {
            group = layouts.group(entries, comparator, formatSource.getLayout().getDateFormat());
        }

        final NodeValue rootModel = (NodeValue) rootNode.requireValue();
        rootModel.setContent(group);
        rootNode.notifyRemoved();

        // Runs after the content is set, so the status callback is chosen from the new group.
        refreshStatus();

        final TreeContentProvider syncKeys = new TreeContentProvider();
        TreeSyncer.sync(table, syncKeys, ChildLoadMode.FIRST_LEVEL);

        // Listeners are notified last, once content and status are in place.
        listeners.notifyListeners(this);
    }

    /**
     * True when any current column is of the given class; updateLayout compares this with the
     * display settings.
     */
    private boolean hasFilter(@NotNull Class filterClass) {
        for (NodeFilter filter : (List<NodeFilter>) table.getResultRows()) {
            if (filterClass.isInstance(filter)) {
                return true;
            }
        }

        return false;
    }

    private void refreshStatus() {
        SwtThreads.checkSwtThread();

        final NodeValue rootModel = (NodeValue) rootNode.requireValue();
        final LinkCallback statusCallback = createStatusCallback(rootModel.getContent());

        // | makes both setters run; the root is renotified only when either one returns true.
        if (rootModel.setText(statusText) | rootModel.setStyle(statusCallback)) {
            rootNode.notifyRemoved();
        }

        // The root row, which shows the status line, is visible only while a status callback
        // exists.
        table.setRootVisible(statusCallback != null);
    }

    /**
     * Picks the status line in priority order: URL text, then the refreshing message while URLs
     * exist but no group yet, the no-cache link once the source is loaded, the configure link when
     * configured, nothing while there is still no group, and otherwise the per-location summary.
     * Example: hasUrls true, urlText null and no group gives the refreshing message.
     */
    @Nullable
    private LinkCallback createStatusCallback(final RevisionGroup revisions) {
        synchronized (this) {
            if (hasUrls) {
                if (urlText != null) {
                    return new TextLinkCallback(urlText);
                }

                if (revisions == null) {
                    return REFRESHING_MESSAGE;
                }
            }
        }

        // Show a link to the index view:
        if (transactionSource.isLoaded() && revisions == null) {
            return NO_CACHE_MESSAGE;
        }

        // Show a link to the configuration dialog:
        if (configurationState != null && configurationState.isConfigured() && revisions == null) {
            return NO_URLS_MESSAGE;
        }

        if (revisions == null) {
            return null;
        }

        // The summary reads the model, so it is built under the lock.
        synchronized (this) {
            return new TextLinkCallback(buildSummary(model, comparator));
        }
    }

    /**
     * Static fields are initialized when the class loads, so these exist before any constructor
     * uses them.
     */
    private static final LinkCallback INITIALIZING_MESSAGE = new TextLinkCallback(TransactionLabels.getInitializingLabel());

    private static final LinkCallback REFRESHING_MESSAGE = new TextLinkCallback(Messages.withEllipsis("Refreshing"));

    private FilteredTable createTable(final Composite parent, final ObjectNode2 root) {
        final int scaling = SwtUtils.getDpiFactorOf(parent);

        NodeImageProvider iconProvider = new NodeImageProvider(locationModel, scaling);
        TableSelectionListener selectionHandler = new TableSelectionListener(this);

        // The table starts with no columns; the first updateLayout installs them because
        // lastHasCache is still null.
        final FilteredTable table = new FilteredTable(parent, new Point(100, 100), Collections.emptyList(), iconProvider, selectionHandler);
        table.setRoot(root);
        // Hidden until refreshStatus finds a status callback.
        table.setRootVisible(false);
        table.setFocusOnActivate();
        table.setLinkConsumer(new LinkListener(this));

        // Row navigation uses RevisionKeyProvider, which keys revision rows by message and
        // timestamp.
        RowNavigator.install(table, new RevisionKeyProvider(this));

        return table;
    }

    /**
     * Builds text such as "app (3 revisions), lib (1 revisions)": locations sorted by the given
     * comparator combined with name order, each followed by its result count.
     */
    private static String buildSummary(@NotNull UpdateCache model, Comparator comparator) {
        final StringBuilder sb = new StringBuilder();

        final List<FilteredResource> items = new ArrayList<>(model.getPaths());

        // Compare by name
        Comparator namesComparator = new NameComparator();

        // Combine with the given comparator if there is one
        if (comparator != null) {
            namesComparator = new CompletionComparator(comparator, namesComparator);
        }

        // Sort entries
        Collections.sort(items, namesComparator);

        for (Iterator<FilteredResource> itemsIterator = items.iterator(); itemsIterator.hasNext(); ) {

            final FilteredResource item = itemsIterator.next();

            final List<RevisionEntry> ranges = model.getResults(item);
            // Locations without results are left out of the summary.
            if (ranges == null) {
                continue;
            }

            // Names are used only when there are several locations; a single location, or an
            // unnamed one, shows its location's display string instead.
            if (item.getName() != null && items.size() > 1) {
                sb.append(item.getName());
            } else {
                sb.append(item.getLocation().toDisplayString());
            }

            sb.append(" (");
            sb.append(ranges.size());
            sb.append(" ");
            sb.append("revisions");
            sb.append(")");

            if (itemsIterator.hasNext()) {
                sb.append(", ");
            }
        }

        return sb.toString();
    }
}
