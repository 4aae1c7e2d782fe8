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

import com.miratra.app.gui.SwtThreads;
import org.apache.subversion.javahl.SubversionException;
import org.apache.subversion.javahl.types.Info;
import org.apache.subversion.javahl.types.NodeKind;
import org.apache.subversion.javahl.types.Revision;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * State of the project open in a frame: its roots with their working-copy targets, the tree shown
 * for them, the change sets and the bugtraq options. Listeners of the frame hear of every change
 * through fireChanged and of each finished refresh phase through fireRefreshed. Once disposed,
 * the state stays readable but notifies nobody.
 */
public final class ProjectState implements ChangeSetStoreProvider, RootProvider, ChangeSetCallback {
    private static final Logger2 log = Loggers.getLogger("talvatra.project");

    private final String name;
    private final MenuEventListener listener;
    private final RepositoryModel table;
    private final ProjectSession session;
    private final WorkingCopyRefreshManager refreshManager;
    private final Callbacks executor;
    private final RefreshManager3 refreshManager3;
    private final ProgressTracker progressTracker;
    private final ProjectFrame frame;
    private final ChangeSetStore changeSetStore = new ChangeSetStore();

    // Written by collect on a background thread and read on the SWT thread; each is replaced as a
    // whole, never changed in place.
    private volatile FileSet fileSet;
    private volatile RootResolver rootResolver;
    private volatile List changeTargets = Collections.emptyList();
    private volatile List rootUrls = Collections.emptyList();
    private volatile Map options = Collections.emptyMap();

    private volatile DriveApplicabilityList driveList;
    private volatile Selection selection;
    private volatile List states = Collections.emptyList();
    private volatile RepositoryInfo repositoryInfo;

    private volatile boolean scanned;
    private volatile boolean disposed;
    // Copies the refresh results of the roots' models into the tree of the current selection.
    @Nullable
    private volatile ChangeApplier applier;

    // The filters of the file table's columns the state was last reloaded for; SWT thread only.
    @Nullable
    private FilterList filters;

    public ProjectState(@NotNull String name,
                        @NotNull MenuEventListener listener,
                        @NotNull RepositoryModel table,
                        @NotNull ProjectSession session,
                        @NotNull WorkingCopyRefreshManager refreshManager,
                        @NotNull Callbacks executor,
                        @NotNull RefreshManager3 refreshManager3,
                        @NotNull ProgressTracker progressTracker,
                        @NotNull ProjectFrame frame) {
        this.name = name;
        this.listener = listener;
        this.table = table;
        this.session = session;
        this.refreshManager = refreshManager;
        this.executor = executor;
        this.refreshManager3 = refreshManager3;
        this.progressTracker = progressTracker;
        this.frame = frame;
    }

    /**
     * The URL the project's roots have in common, or null when no root has a URL or the roots lie
     * on different servers.
     */
    @Nullable
    public static RepoUrl getUrl(@NotNull ProjectState state) {
        return RepoUrl.mergeAll(state.rootUrls);
    }

    /**
     * Checks that the directory chosen as the new place of a moved working copy is a versioned
     * directory; throws when it is not.
     */
    public static void relocate(@NotNull File file, @NotNull Context context) throws SubversionException {
        Info info = PathResolver2.getRequiredInfo(file, context);
        if (info.getKind() != NodeKind.dir) {
            throw new TalvaTraException("'" + file.getAbsolutePath() + "' is no working copy directory.");
        }
    }

    public String getName() {
        return name;
    }

    /**
     * Resolves the given root files into this state: their targets, URLs, bugtraq options and
     * externals. Roots that this state did not know yet are marked added in changes and listed in
     * workingCopies, roots it no longer has are marked deleted. A root that cannot be resolved is
     * left out and its error added to exceptions. Stops early, keeping the old roots, when
     * cancelled.
     */
    public void collect(@NotNull FileSet files, @NotNull Context context, @Nullable CancelToken cancel,
                        @NotNull ChangeRecorder changes, @NotNull List workingCopies, @NotNull List exceptions) {
        RootResolver resolver = new RootResolver(files.getFiles());
        FileSet oldFiles = this.fileSet;
        List targets = new ArrayList();
        List urls = new ArrayList();
        Map bugtraq = new HashMap();
        List roots = new ArrayList();
        List states = new ArrayList();
        DriveApplicabilityList oldDrives = this.driveList;

        for (File file : files) {
            if (cancel != null && cancel.isCancelled()) {
                return;
            }

            try {
                ChangeTarget target = resolver.getEntry(file, NodeType.DIR);
                RepoUrl url = PathResolver2.getUrl(file, context);
                RepoUrl reposRoot = PathResolver2.getReposRoot(file, context);
                BugtraqConfig properties = BugtraqConfig.find(context, target.getLocation());
                // The first root of a repository decides its options.
                if (reposRoot != null && properties != null && !bugtraq.containsKey(reposRoot)) {
                    bugtraq.put(reposRoot, properties);
                }
                // The externals defined anywhere in the working copy, with their URLs resolved.
                Map definitions = new HashMap();
                Set externals = new HashSet();
                context.getClient().listProperties(file, Revision.WORKING, Revision.WORKING, Depth3.INFINITY, new ExternalsPropertyCollector(definitions));
                for (Object path : definitions.keySet()) {
                    // A definition that cannot be read leaves out its externals, not the root.
                    try {
                        RepoUrl definingUrl = PathResolver2.getUrl(new File((String) path), context);
                        for (External external : (List<External>) Externals.parseExternals(LogFlags.decode((byte[]) definitions.get(path)), true)) {
                            LocalRoot localRoot = resolver.getEntry(new File((String) path, external.getLocalPath().getRelativeString()), NodeType.DIR).getLocation();
                            externals.add(new ExternalItem(localRoot, Externals.resolveExternal(external.getUrl(), reposRoot, definingUrl), external.getRevision()));
                        }
                    } catch (SubversionException e) {
                        log.warn("Skipped svn:externals of " + path, e);
                    }
                }
                // The root is taken only once every call for it has succeeded.
                targets.add(target);
                if (url != null) {
                    urls.add(url);
                }
                states.add(new WorkingCopyState(reposRoot, externals));
                DriveApplicability root = oldDrives != null ? oldDrives.findByFile(file) : null;
                roots.add(root != null ? root : new SvnProjectRoot(RootResolver.uniqueSuffix(file, files.getFiles()), file, target.getLocation(), url, this));
                if (oldFiles == null || !oldFiles.getFiles().contains(file)) {
                    workingCopies.add(file);
                    changes.markInfinite(target.getLocation());
                }
            } catch (SubversionException e) {
                exceptions.add(e);
            }
        }

        for (ChangeTarget target : (List<ChangeTarget>) changeTargets) {
            if (!files.getFiles().contains(target.getFile())) {
                changes.markImmediates(target.getLocation());
            }
        }

        this.rootResolver = resolver;
        this.changeTargets = Collections.unmodifiableList(targets);
        this.rootUrls = Collections.unmodifiableList(urls);
        this.options = Collections.unmodifiableMap(bugtraq);
        this.states = Collections.unmodifiableList(states);
        this.fileSet = files;
        // The file monitor watches each root from the time it joins the state until it leaves it.
        for (Object root : roots) {
            if (oldDrives == null || !oldDrives.getItems().contains(root)) {
                refreshManager3.addRoot((WorkingCopyRoot) root);
            }
        }
        if (oldDrives != null) {
            for (Object root : oldDrives.getItems()) {
                if (!roots.contains(root)) {
                    refreshManager3.removeRoot((WorkingCopyRoot) root);
                }
            }
        }
        DriveApplicabilityList drives = DriveApplicabilityList.of(roots);
        this.driveList = drives;
        this.selection = Selection.create(drives, this::getName, this);
        // The repository behind the first root stands for the project's.
        this.repositoryInfo = roots.isEmpty() ? null : (RepositoryInfo) ((DriveApplicability) roots.get(0)).getModel();
        ChangeApplier oldApplier = this.applier;
        if (oldApplier != null) {
            SwtThreads.runSync(oldApplier::dispose);
        }
        this.applier = new ChangeApplier(selection, table, this);
        this.applier.execute2();
        log.debug("Collected " + targets.size() + " roots of " + name);
    }

    @Nullable
    public FileSet getFileSet() {
        return fileSet;
    }

    @Nullable
    public RootResolver getRootResolver() {
        return rootResolver;
    }

    /**
     * One target per resolved root directory, in the order of the project's roots.
     */
    @NotNull
    public List getChangeTargets() {
        return changeTargets;
    }

    @NotNull
    public List getEntries() {
        return getChangeTargets();
    }

    /**
     * Bugtraq properties by repository root URL.
     */
    @NotNull
    public Map getOptions() {
        return options;
    }

    /**
     * The working-copy roots of the project, the items of its drive list.
     */
    @Override
    @NotNull
    public List getRoots() {
        DriveApplicabilityList drives = this.driveList;
        return drives != null ? drives.getItems() : Collections.emptyList();
    }

    @Nullable
    public DriveApplicabilityList getDriveList() {
        return driveList;
    }

    @Nullable
    public DriveApplicabilityList getDrives() {
        return getDriveList();
    }

    @Nullable
    public DriveApplicabilityList getPath() {
        return getDriveList();
    }

    @Nullable
    public DriveApplicabilityList getItems() {
        return getDriveList();
    }

    /**
     * The root of the tree shown for the project, or null before its roots are loaded.
     */
    @Nullable
    public Selection getSelection() {
        return selection;
    }

    @Nullable
    public Selection getFileTree() {
        return getSelection();
    }

    /**
     * The top tree nodes, one per root.
     */
    @NotNull
    public List getTreeNodes() {
        Selection selection = this.selection;
        return selection != null ? selection.getRoots() : Collections.emptyList();
    }

    @NotNull
    public List getNodes() {
        return getTreeNodes();
    }

    @NotNull
    public List getTrees() {
        return getTreeNodes();
    }

    /**
     * The top tree node whose working copy holds the given location, or null.
     */
    @Nullable
    public TreeNode findNode(@NotNull LocalRoot location) {
        for (Iterator it = getTreeNodes().iterator(); it.hasNext();) {
            TreeNode node = (TreeNode) it.next();
            if (node.getWorkingCopy().isAncestorOf(location, true)) {
                return node;
            }
        }
        return null;
    }

    /**
     * One state per working copy, with its repository root and externals.
     */
    @NotNull
    public List getStates() {
        return states;
    }

    /**
     * Null until the repository behind the roots is known.
     */
    @Nullable
    public RepositoryInfo getRepositoryInfo() {
        return repositoryInfo;
    }

    @Override
    @NotNull
    public ChangeSetStore getChangeSetStore() {
        return changeSetStore;
    }

    public boolean hasChangeSets() {
        synchronized (changeSetStore.getLock()) {
            return !changeSetStore.getChangeSets().isEmpty();
        }
    }

    /**
     * The filters of the file table's columns the state was last reloaded for, or null before
     * the first such reload.
     */
    @Nullable
    public FilterList getFilters() {
        return filters;
    }

    public void setFilters(@NotNull FilterList filters) {
        this.filters = filters;
    }

    /**
     * Whether a local refresh has completed since the project was opened.
     */
    public boolean isScanned() {
        return scanned;
    }

    /**
     * The listener that refreshes paths whose state a task has changed.
     */
    @NotNull
    public RelocateListener getTarget() {
        return refreshManager;
    }

    /**
     * The view showing the project's tree, to redraw after a refresh.
     */
    @NotNull
    public RepositoryModel getRefresher() {
        return table;
    }

    public void fireChanged() {
        if (disposed) {
            return;
        }
        listener.handleEvent(this);
    }

    /**
     * A finished local phase marks the state as scanned before the listener hears of it.
     */
    public void fireRefreshed(@NotNull RefreshPhase phase) {
        if (disposed) {
            return;
        }
        if (phase == RefreshPhase.LOCAL) {
            scanned = true;
        }
        listener.handleEvent(this, phase);
    }

    /**
     * Ends a batch of changes to the items: redraws the view, then notifies the listener once.
     */
    public void finish() {
        table.refresh();
        fireChanged();
    }

    /**
     * Runs on the SWT thread after a change set was committed: rebinds the change sets in the tree
     * and notifies the listener.
     */
    @Override
    public void run() {
        Selection selection = this.selection;
        if (selection != null) {
            selection.refreshAll();
        }
        finish();
    }

    /**
     * Ends an operation that changed the items' remote state outside of a refresh: the listener
     * hears of the changes.
     */
    public void unlock() {
        fireChanged();
    }

    /**
     * The frame removes the roots from its refresh manager before it disposes the state.
     */
    public void dispose() {
        disposed = true;
        ChangeApplier applier = this.applier;
        if (applier != null) {
            applier.dispose();
        }
        log.debug("Disposed state of " + name);
    }
}
