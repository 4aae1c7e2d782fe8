/*
 * Drives the transactions view of one project at a time and answers the callback interfaces that
 * the view, the refresh service and the store call on it. The constructor wires services and
 * registers listeners. TransactionsTab later creates the view, panel and toolbar and calls
 * initViews for the actions. attachProject then binds a project and its TransactionSettings, and
 * detachProject unbinds them. Refreshes go through refreshExternals, which reloads the change-set
 * loader and asks the RefreshManager to refresh the chosen change sets. On a local refresh,
 * handleEvent scans working-copy externals and keeps at most one new-externals notification
 * published.
 */
package talvatra;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import org.eclipse.swt.widgets.ToolBar;
import org.jetbrains.annotations.NotNull;

import com.miratra.app.gui.DisposableView;
import com.miratra.app.gui.FocusManager;
import com.miratra.app.gui.MultiComponentPanel;
import com.miratra.app.gui.PopupMenuHandler;
import com.miratra.app.gui.SwtThreads;
import com.miratra.app.gui.UpdateListener;

public final class ProjectTransactions implements DisposableView, UpdateListener, MenuEventListener, TransactionSource, CacheOwner, RevisionSink, LocationProvider, LogCallback {

    // Constants ==============================================================
	
	private static final Logger2 LOG = Loggers.getLogger("talvatra.transaction.project");
	
	/**
	 * Matches a name that ends in a parenthesised number after at least one character, as
	 * "lib(2)"; uniqueName uses it to bump that number instead of adding another suffix.
	 */
	private static final Pattern DUPLICATE_SUFFIX_PATTERN = Pattern.compile("(.)+\\((\\d)+\\)");

	// Fields =================================================================

    final TransactionLayouts externalsFinder = new TransactionLayouts();
    /**
     * getItems locks on this list; detachProject clears it.
     */
    private final List externalsList = new ArrayList();
    final ProgressPanel changeSet = new ProgressPanel();

    // Services
    final RefreshManager stateNotifier;
    /**
     * Registered with the refresh settings in the constructor and removed again in dispose.
     */
    private final com.miratra.app.gui.ChangeListener listener;
    private final ChangeTracker2 statusModel;
	private final RevisionChecker changeMerger;
	private final Environment context;
	private final LogOperationContext statusCache;
	final IgnoredPathsHolder cleaner;
    final FormatSource workspace;
    final ActionContext project;

    final RevisionStateCache stateView;
    final ChangeSetLoader watchState;
	private final TransactionStore eventRegistry;
	final TransactionQueue refreshQueue;
    private final ProjectWorkspace config;

    private final TransactionRefreshHandler treeModel;

    // Services
    final SvnFieldContext settingsStore;
    private final NotificationService notifications;
    private final NotificationHandle notificationIcon;
    private final RefreshSettings2 listeners;
	private final PathMatcher rootResolver;

	// UI
    TransactionItemProvider panel;
    private BusyIndicator fileWatcher;
    private ChangeSelectionHandler externalsWatcher;
    ActionBase treeRefresher;
    private Action2 urlWatcher;
    RevisionsView view;

    private ProjectState activeProject;
    TransactionSettings projectState;
    ToolBar toolBar;
    WatchedLocationAdder actions;
	/**
	 * Set by attachProject so that the next onChanges scrolls to the selection once; onChanges
	 * then clears it.
	 */
	private boolean initialized;
	/**
	 * The one published new-externals notification, if any. Its category is compared so the same
	 * set of roots is not published twice, and detachProject closes it.
	 */
	private Notification currentNotification;
	private Action2 rootWatcher;

    // Setup ==================================================================

    public ProjectTransactions(ProjectWorkspace config, Environment context, Locator properties, RefreshSettings2 listeners, IgnoredPathsHolder cleaner, SvnFieldContext settingsStore, NotificationService notifications,	RefreshManager stateNotifier, TransactionStore eventRegistry, PathMatcher rootResolver, FormatSource workspace, CacheOptions cacheOptions, ChooserContext chooserContext, ActionContext project, MessageEditorFactory messageEditors, EdtDispatchable dispatchable, NotificationHandle notificationIcon, ApplicationPreferences preferences) {
        if (cleaner == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 4));
		}
		if (settingsStore == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 5));
		}
		if (notifications == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 6));
		}
		if (stateNotifier == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 7));
		}
		if (rootResolver == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 9));
		}
		this.config = config;
        this.context = context;
        this.listeners = listeners;
		this.cleaner = cleaner;
        this.stateNotifier = stateNotifier;
		this.eventRegistry = eventRegistry;
		this.rootResolver = rootResolver;
		this.workspace = workspace;
        this.project = project;
        this.settingsStore = settingsStore;
        this.notifications = notifications;
		this.notificationIcon = notificationIcon;
		this.statusModel = new ChangeTracker2(project, project.getPathMatcher());
		this.stateView = new RevisionStateCache(eventRegistry, statusModel, project.getStatusTable(), project.getExpirable().isEnabled());
		this.watchState = new ChangeSetLoader(cacheOptions, listeners, project);

        this.statusCache = LogOperationContext.create(
                project, 
                properties, 
                config.getParentFrame(), 
                project, 
                context, 
                chooserContext, 
                messageEditors, 
                settingsStore.getProvider(), 
                settingsStore.getClientFactory(), 
                preferences);

		// Progress for queued work is shown in the changeSet panel.
		refreshQueue = new TransactionQueue(changeSet, ProgressListener2.NO_OP,	dispatchable);

		treeModel = new TransactionRefreshHandler(this, config, eventRegistry,	project.getExpirable().isEnabled());

		// Setup listeners
		listener = createListener();
		changeMerger = new RevisionChecker(watchState);
		// Both registrations are undone in dispose, which removes these same two listeners.
		listeners.addListener(listener);
		eventRegistry.addListener(this);
	}

	// Access =================================================================

	@Override
	public LogOperationContext getSelected() {
		return statusCache;
	}

	@Override
	public TransactionDisplaySettings getTransactionSource() {
		return projectState != null ? projectState.getDisplaySettings() : null;
	}
	
	@Override
    public Set getCacheKeys() {
        // Callers must be on the SWT thread; checkSwtThread enforces it.
        SwtThreads.checkSwtThread();
        return watchState.getChangeSets();
    }

    @Override
    public Set getFilters() {
        SwtThreads.checkSwtThread();
        return watchState.getUnrelatedChangeSets();
    }

    @Override
    public DialogDisplayer getDialogDisplayer() {
        return project.getSettings();
    }

	@Override
    public RevisionSink getSettings() {
		return this;
	}

	@Override
    public boolean isCancelRequested() {
		// Work counts as cancel-requested as soon as the workspace stops reporting ready.
		return !config.isReady();
	}
	
	@Override
	public void onChanges(Map oldEntries, Map newEntries) {
	    // The merged change carries the error text, URL state, tooltip and the active/inactive
	    // transitions applied below.
	    RevisionChange change = changeMerger.build(oldEntries, newEntries);
	    view.setStatusText(change.getErrors());
	    boolean urlChanged = change.isRefreshing();
	    boolean canRefresh = change.isBecameInactive();
	    boolean needScroll = change.isBecameActive();
	    
	    view.setUrlState(urlChanged, change.getText());
	    // Scrolls on the first change after attachProject, or when the change reports becoming
	    // inactive; runAsync queues the scroll to run later on the SWT thread.
	    if (initialized || canRefresh) {
	        initialized = false;
	        SwtThreads.runAsync(() -> view.getTree().scrollToNode(view.getTree().getSelectedNode()), view);
	    }
	    fileWatcher.setMessage(change.getTooltip(), urlChanged);
	}
	
	@Override
    public void update(Map oldEntries, Map newEntries) {
        SwtThreads.checkSwtThread();
        // With no project attached only the panel is redrawn; both panel and view must already
        // have been created by TransactionsTab.
        if (activeProject != null) {
            statusModel.refresh();
            view.updateEntries(oldEntries, newEntries);
            statusModel.computeAsync(view.getSelectedRevisions(), panel);
        }
        panel.refresh();
    }

	@Override
    public boolean isLoaded() {
		return activeProject != null;
	}

	@Override
	public List getItems() {
		synchronized (externalsList) {
			// Returns a read-only view over the live list, not a copy, so later changes such as
			// detachProject's clear show through.
			return Collections.unmodifiableList(externalsList);
		}
	}

	@Override
    public void refresh() {
		// Passes null paths and includeFiles false, so refreshExternals refreshes every change
		// set.
		refreshExternals(RefreshType.MANUAL, null, false);
	}

	@Override
    public void refresh(RefreshType refreshType, boolean groupByProject) {
		SwtThreads.checkSwtThread();
		if (activeProject == null) {
			return;
		}
		// groupByProject is passed on as includeFiles: when it is true, refreshExternals refreshes
		// only if the loader's reload returns true.
		refreshExternals(refreshType, null, groupByProject);
	}

	@Override
    public void reload() {
		view.setDeferred(false);
	}

	/**
	 * A revision whose log changed, as when its commit message was edited, is shown anew: the
	 * transactions are refreshed on the SWT thread.
	 */
	@Override
	public void onRevisionLoaded(long revision, CommandRequest request, CancelToken progress) {
		SwtThreads.runAsync(this::refresh);
	}

    public void onStoreChanged(TransactionStore eventRegistry) {
		// A store change only releases the view's deferred state; no refresh is started here.
		view.setDeferred(false);
	}

    @Override
    public void handleEvent(ProjectState project) {
		refresh(RefreshType.AUTO, true);
	}

	@Override
    public void handleEvent(ProjectState project, RefreshPhase phase) {
		if (phase != RefreshPhase.LOCAL) {
			return;
		}

		// First pass collects the roots already covered. For each working copy it takes the layout
		// root when the resolver knows one, otherwise the copy's own root URL.
		Set untrackedRoots = new HashSet();
		for (WorkingCopyState plugin : (List<WorkingCopyState>) project.getStates()) {
			RepoUrl pluginRoot = plugin.getRootUrl();
			if (pluginRoot == null) {
				continue;
			}
			TagBranchLayout layouts = rootResolver.findLayout(pluginRoot, true);
			if (layouts != null) {
				untrackedRoots.add(layouts.getRoot());
			} else {
				untrackedRoots.add(pluginRoot);
			}
		}
		Map availableByRoot = new HashMap();
		// Second pass groups the local directories of externals by resolved root. It skips
		// externals with no URL, those under a collected root and those already listed as
		// additional locations. With no settings attached, every external is skipped.
		for (WorkingCopyState plugin : (List<WorkingCopyState>) project.getStates()) {
			for (ExternalItem change : (Set<ExternalItem>) plugin.getExternals()) {
				RepoUrl url = change.getUrl();
				if (url == null) {
					continue;
				}
				if (isCoveredBy(url, untrackedRoots)) {
					continue;
				}
				if (projectState == null) {
					continue;
				}
				if (projectState.getAdditionalLocations().containsLocation(url)) {
					continue;
				}
				RepoUrl root = resolveRoot(url);
				Set set = (Set) availableByRoot.get(root);
				if (set == null) {
					set = new HashSet();
					availableByRoot.put(root, set);
				}
				// Several externals under one root share a set, so the notification lists that
				// root once.
				set.add(change.getLocalRoot().toFile());
			}
		}

		// A root is dropped whole when any of its local paths was ignored earlier.
		removeIgnored(cleaner, availableByRoot);
		if (availableByRoot.size() > 0) {
			showNewExternalsNotification(availableByRoot);
		}
	}
	
	public TransactionSettings getTransactionState() {
	    return projectState;
	}
	
	public TransactionRefreshHandler getChangeTracker() {
		return treeModel;
	}

    @NotNull
	public TransactionItemProvider getPanel() {
		// Throws until TransactionsTab.createContent has created the panel.
		TransactionItemProvider panel2 = panel;
		if (panel2 == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return panel2;
	}

	public TransactionQueue getRefreshQueue() {
		return refreshQueue;
	}

	public TransactionStore getStore() {
		return eventRegistry;
	}

    // Basics
	public void showMenu(@NotNull PopupMenuHandler menu) {
		if (menu == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
		}
		view.setContextMenu(menu);
	}

	public Action2 getFileWatcher() {
		return fileWatcher;
	}

	public Action2 getExternalsWatcher() {
		return externalsWatcher;
	}

	public ActionBase getTreeRefresher() {
		return treeRefresher;
	}

	public Action2 getUrlWatcher() {
		return urlWatcher;
	}
	
	public Action2 getRootWatcher() {
		return rootWatcher;
	}

	// Configuration
	public void setSvnEnabled(boolean showTags) {
		// Requires attached settings; urlWatcher is null until initViews runs, hence the check.
		projectState.setShowTags(showTags);
		if (urlWatcher != null) {
		    urlWatcher.setSelected(showTags);
		}
		// A load-only refresh of everything is requested only when the loader's reload returns
		// true.
		if (watchState.reload()) {
			stateNotifier.refreshAll(this, RefreshType.LOAD_ONLY, false);
		}
	}

	public void setTreeEnabled(boolean showAdditionalLocations) {
		// Same pattern as setSvnEnabled, applied to the additional-locations flag and rootWatcher.
		projectState.setShowAdditionalLocations(showAdditionalLocations);
		if (rootWatcher != null) {
			rootWatcher.setSelected(showAdditionalLocations);
		}
		if (watchState.reload()) {
			stateNotifier.refreshAll(this, RefreshType.LOAD_ONLY, false);
		}
	}

	public RevisionStateCache getStateView() {
		return stateView;
	}

	public void attachListeners(@NotNull SwitchableComponent component, RefreshListener11 globalAction) {
		if (component == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
		}
		// Each state change of the component redraws the panel through RefreshListener4.
		component.addListener(new RefreshListener4(this));
		globalAction.onAdded(this);
	}

	public MultiComponentPanel createTab(FocusManager options) {
		return new TransactionsTab(this, "transactions", TransactionLabels.getTransactionsLabel(), options, options);
	}

	public void buildOptionsMenu(@NotNull DefaultActionRegistry registry) {
		if (registry == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
		}

		// Needs the toolbar created by TransactionsTab.createHeader; the Options button's menu
		// comes from OptionsMenuItems.
		StretchingToolBar bar = new StretchingToolBar(toolBar, false, false);
		bar.addEntry(registry.getAction(ActionIds.windowsTransactionRefresh));
		bar.addEntry(registry.getAction(ActionIds.windowsTransactionMarkAllAsKnown));
		bar.addEntry(registry.getAction(ActionIds.windowsTransactionShowTags));
		bar.addButton("Options", new OptionsMenuItems(this, registry));
	}

	public void refreshAll() {
		SwtThreads.checkSwtThread();
		// Recomputes statuses for the current selection and resets the state cache to the
		// workspace's selected project. It passes FALSE here, where attachProject passes TRUE and
		// refreshExternals passes null.
		statusModel.refresh();
		statusModel.computeAsync(view.getSelectedRevisions(), panel);
		stateView.setProject(project.getSelection(), Boolean.FALSE);
	}

    public void attachProject(@NotNull ProjectState activeProject, @NotNull TransactionSettings state) {
		if (activeProject == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
		}
		if (state == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 1));
		}

		SwtThreads.checkSwtThread();
		
		// Fields are set first because the calls below, setSvnEnabled among them, read
		// projectState.
		this.activeProject = activeProject;
		projectState = state;

		view.clearSelection();
		statusModel.refresh();
		statusModel.computeAsync(null, panel);
		stateView.setProject(activeProject, Boolean.TRUE);

		// The view stays deferred while the loader, layout and flags are applied, and is released
		// further down.
		view.setDeferred(true);

		actions.setLocations(state.getAdditionalLocations());

		LOG.info("Initializing Transactions for project " + activeProject.getName());
		view.getTree().setActive(true);
		this.stateNotifier.addRefreshable(this, true);
		this.watchState.setSource(activeProject, state);
		// Set before the load-only refresh so that the next onChanges scrolls to the selection.
		initialized = true;
		this.stateNotifier.refreshChanged(this, this.watchState.getChangeSets(), RefreshType.LOAD_ONLY, false);

		externalsFinder.selectLayout(state.getDisplaySettings().getLayoutId());
		setSvnEnabled(state.isShowTags());
		setTreeEnabled(state.isShowAdditionalLocations());

		view.setDeferred(false);

		panel.refresh();

		// An automatic full refresh follows only when the settings ask for one after loading.
		if (this.activeProject != null && state.isRefreshAfterLoadingProject()) {
			this.stateNotifier.refreshAll(this, RefreshType.AUTO, false);
		}
	}

	// Detaching
	public void detachProject() {
		SwtThreads.checkSwtThread();

		if (activeProject != null) {
			// The chosen layout is saved into the settings before projectState is cleared below.
			projectState.getDisplaySettings()
					.setLayoutId(externalsFinder.getLayoutName());
		}

		if (currentNotification != null) {
			// Closed with false, unlike the true passed when a newer notification replaces it.
			currentNotification.close(false);
			currentNotification = null;
		}

		activeProject = null;
		projectState = null;

		view.clearSelection();
		statusModel.refresh();
		panel.setListener((ResultCache) null);
        stateView.setProject(null, Boolean.FALSE);

		view.setDeferred(true);

		externalsList.clear();
		view.getTree().setActive(false);

		panel.refresh();

		// Reverses the loader binding and refreshable registration made in attachProject.
		watchState.setSource((ProjectState) null, (TransactionSettings) null);
		this.stateNotifier.removeRefreshable(this);
	}

    public void refreshExternals(RefreshType refreshType, Set paths, boolean includeFiles) {
		SwtThreads.checkSwtThread();

		statusModel.refresh();
		stateView.setProject(project.getSelection(), null);

		// When reload returns true, every change set is refreshed whatever paths holds. When it
		// returns false and includeFiles is true, nothing is refreshed and only the view is
		// released.
		boolean alwaysRefreshTree = watchState.reload();
		if (alwaysRefreshTree || !includeFiles) {
			Set toRefresh = new HashSet();
			for (LocationSettingsKey external : (Set<LocationSettingsKey>) watchState.getChangeSets()) {
				// After a false reload with null paths, every key is taken. Otherwise a key is
				// taken when its location covers at least one path. Example: with paths {A/x}, a
				// key whose location covers A/x is taken, and a key at B that covers none is
				// skipped.
				if (paths == null || alwaysRefreshTree) {
					toRefresh.add(external);
					continue;
				}

				for (RepoUrl entry : (Set<RepoUrl>) paths) {
					if (external.getLocation().getLocation().covers(entry)) {
						toRefresh.add(external);
						break;
					}
				}
			}

			if (LOG.isDebugEnabled()) {
				LOG.debug("Refreshing " + toRefresh);
			}
			stateNotifier.refreshChanged(this, toRefresh, refreshType, false);
		}

		// Runs on every path, including when nothing was refreshed.
		view.setDeferred(false);
	}

	public void dispose() {
        // Expects initViews to have run, since fileWatcher is used without a null check;
        // externalsWatcher is checked.
        refreshQueue.shutdown();
        listeners.removeListener(listener);
        eventRegistry.removeListener(this);
        fileWatcher.setActive(false);

        if (externalsWatcher != null) {
            externalsWatcher.dispose();
        }
    }

    public Map getViewState() {
		// Built by the layouts holder from the current view and panel.
		return externalsFinder.createItems(view, panel);
	}

	@Override
    public boolean isDisposed() {
		// False before TransactionsTab has created the view.
		return view != null && view.isDisposed();
	}

	// Helpers ====================================================================

	private boolean isCoveredBy(RepoUrl url, Set set) {
		// Linear scan; an empty set covers nothing.
		for (RepoUrl coveredUrl : (Set<RepoUrl>) set) {
			if (coveredUrl.covers(url)) {
				return true;
			}
		}
		return false;
	}
	
	private RepoUrl resolveRoot(RepoUrl url) {
		// The resolver's layout wins. Otherwise ancestors are tried nearest first. Example: for
		// a/b/c it tries a/b, then a, and returns the root of the first ancestor whose layout
		// matcher matches the full URL. When none matches, the URL itself is returned.
		TagBranchLayout layout = rootResolver.findLayout(url, true);
		if (layout != null) {
			return layout.getRoot();
		}
		RepoUrl parent;
		for (parent = url.getParent(); parent != null; parent = parent.getParent()) {
			TagBranchLayout parentLayout = TagBranchLayout.fromRoot(parent);
			BranchLayout matcher = parentLayout.getMatcher();
			if (matcher == null) {
				continue;
			}
			if (matcher.matches(url)) {
				return parentLayout.getRoot();
			}
		}
		return url;
	}

	private void showNewExternalsNotification(@NotNull Map availableByRoot) {
		if (availableByRoot == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
		}

		StringBuilder message = new StringBuilder();
		List watchUrls = new ArrayList();
		// Roots are sorted so the message lines and the generated names come out in a stable
		// order.
		for (RepoUrl url : (List<RepoUrl>) CollectionUtils.sortedCopy(availableByRoot.keySet(), SvnUrlComparator.INSTANCE)) {
			if (message.length() > 0) {
				message.append("\n");
			}
			message.append(url.toDisplayString());
			WatchedLocation watchUrl = new WatchedLocation();
			String fileName = url.getName();
			// A root with no name falls back to its path.
			if (fileName == null) {
				fileName = url.getPath().getPath();
			}
			fileName = uniqueName(watchUrls, fileName);
			watchUrl.setName(fileName);
			watchUrl.setRoot(url);
			watchUrls.add(watchUrl);
		}

		StringBuffer text = new StringBuffer();
		// Gives "1 (new) external was found." for one root and "3 (new) externals were found." for
		// three.
		text.append(watchUrls.size());
		text.append(" (new) external");
		if (watchUrls.size() > 1) {
			text.append("s were");
		} else {
			text.append(" was");
		}
		text.append(" found.");
		
		int code = 0;
		// The XOR of the roots' hash codes does not depend on their order, so the same set of
		// roots always yields the same key.
		for (WatchedLocation watchUrl : (List<WatchedLocation>) watchUrls) {
			RepoUrl url = watchUrl.getRoot();
			int c = url != null ? url.hashCode() : 0;
			code ^= c;
		}

		final String key = "new-externals-discovered-" + code;
		// The same set found again is not republished while its notification is current.
		if (currentNotification != null && currentNotification.getCategory().equals(key)) {
			return;
		}

		Notification notification = new NewExternalsNotification(this, key, null, text.toString(), NotificationSeverity.INFO, notificationIcon, true, notifications, message, watchUrls, availableByRoot);
		if (currentNotification != null) {
			// A different set replaces the old notification, which is closed first.
			currentNotification.close(true);
		}
		notification.publish();
		currentNotification = notification;
	}

    @SuppressWarnings("hiding")
    void initViews(TransactionItemProvider panel) {
        // Called from TransactionsTab.createContent once the view and panel exist; all five
        // actions are created on that panel.
        fileWatcher = new BusyIndicator(panel, this, stateNotifier, view.getBottomControl());
        externalsWatcher = ChangeSelectionHandler.create(panel, eventRegistry, stateView);
        treeRefresher = ShowChangesAction.create(panel, PathFormatter.DEFAULT, context, context, refreshQueue, project.getSettings());
        urlWatcher = ShowTagsAction.create(panel, this);
        rootWatcher = ReportRefreshTask.create(panel, this);
    }

	private com.miratra.app.gui.ChangeListener createListener() {
	    return new SelectionHandler(this);
	}

	private static void removeIgnored(@NotNull IgnoredPathsHolder cleaner, Map map) {
		if (cleaner == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
		}
		Set ignoredPaths = cleaner.getPaths();
		Iterator iterator = map.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry entry = (Map.Entry) iterator.next();
			Set paths = (Set) entry.getValue();
			for (File path : (Set<File>) paths) {
				if (ignoredPaths.contains(path.getAbsolutePath())) {
					// The break is needed: the entry is already removed, and the iterator permits
					// only one remove per next call.
					iterator.remove();
					break;
				}
			}
		}
	}
	
	private static String uniqueName(List watchUrls, String url) {
		if (watchUrls == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
		}
		if (url == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 1));
		}
		// Example with "lib" and "lib(1)" taken: "lib" becomes "lib(1)", which matches the suffix
		// pattern and becomes "lib(2)", which is free and is returned.
		for (WatchedLocation watchUrl : (List<WatchedLocation>) watchUrls) {
			if (watchUrl.getName().equals(url)) {
				if (DUPLICATE_SUFFIX_PATTERN.matcher(url).matches()) {
					int pos = url.lastIndexOf("(");
					String prefix = url.substring(0, pos);
					String num = url.substring(pos + 1, url.length() - 1);
					int number = Integer.parseInt(num);
					++number;
					String unique = uniqueName(watchUrls, prefix + "(" + number + ")");
					if (unique == null) {
						throw new IllegalStateException(String.format("@NotNull method must not return null"));
					}
					return unique;
				} else {
					// The suffix is appended with no space, as "lib(1)".
					String unique = uniqueName(watchUrls, url + "(1)");
					if (unique == null) {
						throw new IllegalStateException(String.format("@NotNull method must not return null"));
					}
					return unique;
				}
			}
		}
		if (url == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return url;
	}

}
