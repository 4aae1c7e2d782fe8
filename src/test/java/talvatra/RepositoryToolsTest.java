/*
 * Runs the program's repository tools against a local repository: directory locking, the tag and
 * branch layout store and its branch naming, directory creation followed by the repository scan,
 * and the Transactions view's model, day grouping and log cache. It also checks a few SWT widgets
 * the views use. setUp creates a fresh repository and a working copy at head before each test, and
 * tearDown releases the context that the client and the tools share. The SWT tests create their
 * own display and dispose it in a finally block, so a failed assertion leaves no display behind
 * for the next test.
 */
package talvatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.text.DateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.List;

import org.apache.subversion.javahl.types.Revision;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.miratra.app.gui.SwtThreads;

/**
 * Locks, the tag/branch layout store, the repository browser and the Transactions view, through
 * the classes the program runs them with, on a local repository.
 */
public class RepositoryToolsTest {
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    private String root;
    private Context context;
    private SvnClientAdapter client;
    /**
     * JUnit builds a new instance for each test method, so every test starts with an empty
     * registry.
     */
    private final NodeRegistry registry = new NodeRegistry();
    private File wc;

    @Before
    public void setUp() throws Exception {
        DebugLogManager.install();
        root = TestRepositories.create(folder.newFolder("repo"));
        context = TestRepositories.newContext();
        client = context.createDefault();
        // The working-copy folder is only named here, not created. updateFileRemote receives a
        // path that does not exist yet.
        wc = new File(folder.getRoot(), "wc");
        client.updateFileRemote(RepoUrl.parse(root), wc, Revision.HEAD, Revision.HEAD, Depth3.INFINITY, false, false);
    }

    @After
    public void tearDown() {
        context.release();
    }

    @Test
    public void lockOfADirectoryLocksTheVersionedFilesBelowIt() throws Exception {
        final File dir = new File(wc, "d");
        Files.createDirectories(dir.toPath());
        Files.write(new File(dir, "c.txt").toPath(), "c\n".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(dir, "e.txt").toPath(), "e\n".getBytes(StandardCharsets.UTF_8));
        client.checkout(dir, Depth3.INFINITY, false, false, false);
        // Committing the working-copy root sends the new directory and both files in one revision,
        // so all three are versioned before the lock runs.
        client.commitSetNow(Collections.singleton(wc), Depth3.INFINITY, false, false, null, null, items -> "files", null);

        // Only the directory is handed to the lock. The two files below it are never named.
        final List<LocalRoot> paths = Collections.singletonList(registry.createTarget(dir, null).getLocation());
        final ChangeRecorder changes = new ChangeRecorder();
        // The proxy answers every ItemRoot call with null, so progress reports go nowhere.
        final ItemRoot progress = (ItemRoot) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{ItemRoot.class}, (proxy, method, args) -> null);
        final CommandSession session = CommandSession.create(registry, () -> context, changes, progress, Collections.emptyList(), Collections.emptyList());
        new LockAction(paths, "dir lock", false, true, null, registry).execute(context, session, changes, CommandRequest.EMPTY, ToggleFlag.create(true));

        // Both files report a repository lock even though only their parent directory was passed
        // to LockAction.
        assertNotNull(client.getStatusOf(new File(dir, "c.txt"), true).getReposLock());
        assertNotNull(client.getStatusOf(new File(dir, "e.txt"), true).getReposLock());
    }

    @Test
    public void aLabelledFieldPlacedInAFormShowsItsLabelBeforeItsEditor() {
        final Display display = SwtThreads.createDisplay("talvatra", null);
        try {
            final Shell shell = new Shell(display);
            final LabeledTextField owner = LabeledTextField.create("Owner", shell);
            FormBuilder.create(shell).add(owner, 0, 0);
            shell.setSize(400, 100);
            // Laying out after sizing the shell gives both controls their real bounds. Before
            // that, SWT controls have zero-sized bounds and the checks below would fail.
            shell.layout(true);
            final Rectangle label = owner.getControl().getBounds();
            final Rectangle editor = owner.getEditorControl().getBounds();
            assertTrue(label.width > 0 && label.height > 0);
            // The label must end at or before the editor's left edge. For example, a label at x 0
            // that is 60 wide needs the editor to start at 60 or later.
            assertTrue(label.x + label.width <= editor.x);
        } finally {
            SwtThreads.disposeDisplay();
        }
    }

    @Test
    public void aChangedLayoutIsLoadedAgainAndATrunkUrlProposesItsRepository() throws Exception {
        final File file = new File(folder.getRoot(), "layouts.xml");
        final RepoUrl repository = RepoUrl.parse(root);
        // layouts.xml does not exist yet, so this layout is what findLayout proposes for a trunk
        // URL. Its root is the URL with the trailing /trunk dropped.
        final TagBranchLayout layout = PathMatcher.load(file, new HashSet()).findLayout(RepoUrl.parse(root + "/trunk"), false, null);
        assertEquals(repository, layout.getRoot());

        // A second store is loaded from the same missing file. Adding the changed layout to it and
        // saving writes the file that the third load reads.
        final PathMatcher store = PathMatcher.load(file, new HashSet());
        layout.setBranchPatterns(Arrays.asList(RepositoryPath.fromString("/branches/*"), RepositoryPath.fromString("/feature/*")));
        store.add(layout);
        store.save();
        // The two-argument findLayout reads back what save wrote, and isEqual must find it the
        // same as the changed layout still held in memory.
        assertTrue(TagBranchLayout.isEqual(layout, PathMatcher.load(file, new HashSet()).findLayout(RepoUrl.parse(root + "/trunk"), true)));
    }

    @Test
    public void aSingleBranchOrTagPatternNamesTheBranchOrTagByItsLastSegment() throws Exception {
        final TagBranchLayout layout = PathMatcher.load(new File(folder.getRoot(), "layouts.xml"), new HashSet()).findLayout(RepoUrl.parse(root + "/trunk"), false, null);
        layout.setBranchPatterns(Collections.singletonList(RepositoryPath.fromString("/branches/dev")));
        layout.setTagPatterns(Collections.singletonList(RepositoryPath.fromString("/tags/1.0")));
        // Each pattern here has no wildcard and so names exactly one branch or tag. The name is
        // the last segment: /branches/dev gives dev, and /tags/1.0 gives 1.0.
        final BranchLayout branches = BranchLayout.fromConfig(layout);
        final BranchLocation branch = branches.locate(RepoUrl.parse(root + "/branches/dev/a.txt"));
        assertEquals("dev", branch.getBranchName());
        // The counterpart keeps the path below the branch root: trunk/a.txt on the dev branch
        // becomes branches/dev/a.txt.
        assertEquals(RepoUrl.parse(root + "/branches/dev/a.txt"), branches.findCounterpart(BranchLayout.fromLocation(branch), RepoUrl.parse(root + "/trunk/a.txt")));
        assertEquals("1.0", branches.locate(RepoUrl.parse(root + "/tags/1.0/a.txt")).getBranchName());
    }

    @Test
    public void createDirectoryCommitsItInOneRevisionAndTheScanListsIt() throws Exception {
        // One proxy serves as both ClientContext2 and DialogDisplayer and returns null from every
        // call, so the operation gets no client callbacks or dialog answers.
        final Object none = Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{ClientContext2.class, DialogDisplayer.class}, (proxy, method, args) -> null);
        // Asking for newdir/sub also creates the missing parent newdir.
        new StandardLayoutOperation(RepoUrl.parse(root), RepositoryPath.fromString("newdir/sub"), false, "mk", (ClientContext2) none, (DialogDisplayer) none)
            .execute(context, CommandRequest.EMPTY, CancelToken.NONE);
        // The working copy's last commit revision is 1, so both levels were created in a single
        // commit rather than one per directory.
        assertEquals(1L, client.getStatusOf(wc, true).getReposLastCmtRevisionNumber());

        // The root node's callback does nothing here.
        final RootNode node = RootNode.create(RepoUrl.parse(root), () -> {
        });
        final List<RepositoryNode> scanned = new ArrayList<>();
        new RepositoryScanner(node, new ScanListener() {
            @Override
            public void onScanStart(RepositoryNode scannedNode) {
            }

            @Override
            public void onScanEnd(RepositoryNode scannedNode) {
                scanned.add(scannedNode);
            }
        }, context).scan(Arrays.asList(node, node), CommandRequest.EMPTY, CancelToken.NONE);
        // The same node is passed twice and scanned twice, and onScanEnd receives it once per list
        // entry, in list order.
        assertEquals(Arrays.asList(node, node), scanned);
        // After the scan, the root's first child is the created top-level directory.
        assertEquals("newdir", ((RepositoryNode) node.getChildren().get(0)).getName());
    }

    @Test
    public void theTransactionsViewModelTurnsTheLogEntriesOfItsLocationIntoRevisions() throws Exception {
        final RepoUrl trunk = RepoUrl.parse(root + "/trunk");
        final FilteredResource resource = SelectionFactory.createSelection("project", trunk, null, true);
        final UpdateCache model = new UpdateCache();
        // The entries carry revisions 9 and 10 at 1000 ms and 2000 ms, and are handed to the
        // update oldest first.
        model.update(resource, Arrays.asList(new LogEntry3("other", new Date(1000L), "outside", 9L, trunk, null, Collections.emptyList()),
            new LogEntry3("other", new Date(2000L), "outside 2", 10L, trunk, null, Collections.emptyList())), trunk, null);
        assertEquals(2, model.getSortedResults().size());
        // The sorted results put the newest entry first, so revision 10's message leads even
        // though it was passed second.
        assertEquals("outside 2", model.getSortedResults().get(0).getRawMessage());
        // The view's actions read a selected revision as a log item.
        assertEquals(10L, ((LogItem) model.getSortedResults().get(0)).getDate().getRevision());

        // The refresh reports each location's progress as the revision info the view's status reads.
        final RevisionInfo3 progress = new ProgressState(null, true);
        // A ProgressState built with true reports itself as updating.
        assertTrue(progress.isUpdating());
    }

    @Test
    public void theTransactionsViewGroupsItsRevisionsByDayAndShowsRevisionAuthorAndMessage() throws Exception {
        final RepoUrl trunk = RepoUrl.parse(root + "/trunk");
        final FilteredResource resource = SelectionFactory.createSelection("project", trunk, null, true);
        final Date monday = new GregorianCalendar(2025, Calendar.JANUARY, 6, 10, 0).getTime();
        // The two entries are two days apart, so they must land in two separate day groups.
        final Date wednesday = new GregorianCalendar(2025, Calendar.JANUARY, 8, 10, 0).getTime();
        final UpdateCache model = new UpdateCache();
        model.update(resource, Arrays.asList(new LogEntry3("alice", monday, "first", 9L, trunk, null, Collections.emptyList()),
            new LogEntry3("bob", wednesday, "second", 10L, trunk, null, Collections.emptyList())), trunk, null);
        final List<RevisionEntry> entries = model.getSortedResults();

        final DateFormat format = DateFormat.getDateInstance(DateFormat.SHORT);
        // Each group is named with its day formatted by the format passed in, so the test builds
        // the expected name by formatting the date with that same format.
        final RevisionGroup days = new TransactionLayouts().group(entries, null, format);
        assertEquals(2, days.getChildren().size());
        // The first group holds the later day, so groups run newest first, as the sorted entries
        // do.
        final RevisionGroup newest = (RevisionGroup) days.getChildren().get(0);
        assertEquals(format.format(wednesday), newest.getName());
        final RevisionEntry entry = (RevisionEntry) newest.getEntries().get(0);
        assertEquals(10L, entry.getDate().getRevision());
        // AuthorColumn renders a row as its author, the one given in the newer log entry.
        assertEquals("bob", new AuthorColumn(null).format(entry));
        assertEquals("second", entry.getRawMessage());
        // Without an error the view's status row keeps its own link, such as "build cache".
        assertNull(new RevisionChecker(() -> Collections.singleton(resource)).build(Collections.emptyMap(), Collections.singletonMap(trunk, null)).getErrors());
    }

    @Test
    public void aManualTransactionsRefreshCreatesTheLogCacheOfItsLocation() throws Exception {
        final Object none = Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{ClientContext2.class, DialogDisplayer.class}, (proxy, method, args) -> null);
        new StandardLayoutOperation(RepoUrl.parse(root), RepositoryPath.fromString("trunk"), false, "mk", (ClientContext2) none, (DialogDisplayer) none)
            .execute(context, CommandRequest.EMPTY, CancelToken.NONE);
        final RepoUrl trunk = RepoUrl.parse(root + "/trunk");
        // The log cache lives in its own new temporary folder, so each run starts with no cache
        // for trunk.
        final RepositoryLogCache caches = new RepositoryLogCache(new LogCacheRegistry(folder.newFolder("log-cache")));
        // The location dialog proposes the module; the test takes its proposal.
        System.setProperty("cache.skipDialog", "true");
        // The first fetch gets the context and the null-answering dialog proxy, with every flag
        // true, and must come back with a cache for trunk.
        assertNotNull(caches.fetchLog(trunk, trunk, context, (DialogDisplayer) none, true, true, true).getCache());
        // The second fetch gets no context and no dialog, with every flag false, and still returns
        // a cache. It can only find the one the first fetch created.
        assertNotNull(caches.fetchLog(trunk, null, null, null, false, false, false).getCache());
    }

    @Test
    public void theTransactionsViewsActionsActOnTheSelectedRowsOnly() {
        final Display display = SwtThreads.createDisplay("talvatra", null);
        try {
            // The icon set is initialized before the table is built with an image provider.
            AppIcons.initialize();
            final Shell shell = new Shell(display);
            final ObjectNode2 rootNode = new ObjectNode2("root");
            final ObjectNode2 first = new ObjectNode2("r1");
            final ObjectNode2 second = new ObjectNode2("r2");
            rootNode.addChild(first);
            rootNode.addChild(second);
            final FilteredTable table = new FilteredTable(shell, new Point(100, 100), Collections.emptyList(),
                new NodeImageProvider(null, 1), node -> true);
            table.setRoot(rootNode);
            // Only the second child is selected, and getItems returns just that row rather than
            // both children of the root.
            table.select(second);
            assertEquals(Collections.singletonList(second), table.getItems());
        } finally {
            SwtThreads.disposeDisplay();
        }
    }

    @Test
    public void aTreeRowOpenedWhileItHadNoChildrenShowsTheChildItGetsAtOnce() {
        final Display display = SwtThreads.createDisplay("talvatra", null);
        try {
            final Shell shell = new Shell(display);
            final ObjectNode2 rootNode = new ObjectNode2("/");
            final ObjectNode2 tags = new ObjectNode2("tags");
            rootNode.addChild(tags);
            final SingleColumnTable table = SingleColumnTable.create(shell, false, new Point(200, 100), new EntryTreeRenderer());
            table.setRoot(rootNode);
            // The browser opens the directory it creates in before the refresh inserts the new one.
            table.setExpanded(tags, true);
            final ObjectNode2 created = new ObjectNode2("v1");
            // The child is added only after its parent row was opened while still empty.
            tags.addChild(created);
            // The root is shown as a row of its own, so the new child sits three levels down:
            // root, tags, then v1.
            assertEquals(created, table.getTree().getItem(0).getItem(0).getItem(0).getData());
        } finally {
            SwtThreads.disposeDisplay();
        }
    }
}
