package talvatra;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import com.miratra.app.gui.SwtThreads;
import org.apache.subversion.javahl.types.Revision;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The log, annotate, revision graph and property dialog jobs, on a local repository whose trunk
 * holds a.txt and dir/c.txt, added in revision 1.
 */
public class LogAnnotateJobsTest {
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    private Context context;
    private RepoUrl url;
    private File wc;

    @Before
    public void setUp() throws Exception {
        url = RepoUrl.parse(TestRepositories.create(folder.newFolder("repo")));
        context = TestRepositories.newContext();
        final SvnClientAdapter client = context.createDefault();
        wc = folder.newFolder("wc");
        client.updateFileRemote(url, wc, Revision.HEAD, Revision.HEAD, Depth3.INFINITY, false, false);
        final File trunk = new File(wc, "trunk");
        Files.createDirectories(new File(trunk, "dir").toPath());
        Files.write(new File(trunk, "a.txt").toPath(), "one\n".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(trunk, "dir/c.txt").toPath(), "c\n".getBytes(StandardCharsets.UTF_8));
        client.checkout(trunk, Depth3.INFINITY, false, false, false);
        client.commitSetNow(Collections.singleton(trunk), Depth3.INFINITY, false, false, null, null, items -> "add", null);
    }

    @After
    public void tearDown() {
        context.release();
    }

    @Test
    public void aDirectorysLogShowsEachRevisionsChangesBelowTheDirectory() {
        final RepoUrl trunk = url.append(RepositoryPath.fromString("trunk"));
        // The log's entries are read relative to the repository root, not to the logged directory.
        final RepoUrl root = new CachedLogAccess(null).getRootUrl(trunk, context);
        assertEquals(url, root);

        final LogCollector collector = new LogCollector(root);
        context.open(trunk).getLogByUrls(Collections.singletonList(trunk), 1L, 1L, null, true, false, false, null, new LogEntryForwarder(collector));
        final RevisionNode tree = RevisionTreeBuilder.buildTree((LogEntry3) collector.getEntries().get(0), trunk, trunk, PathFormatter.DEFAULT);
        final List<String> directories = new ArrayList<>();
        for (Object child : tree.getChildren()) {
            directories.add(((RevisionNode) child).getName());
        }
        assertEquals(List.of("dir"), directories);
        assertEquals(1, tree.getChanges().size());
    }

    /**
     * The Log of a trunk checkout through a new log cache for trunk alone, as the cache location
     * dialog offers it, recording merge information as the Log asks for it.
     */
    @Test
    public void theLogOfATrunkCheckoutIsReadThroughALogCacheForTrunkWithMergeInfo() throws Exception {
        final RepoUrl trunk = url.append(RepositoryPath.fromString("trunk"));
        final CachedLogAccess access = new CachedLogAccess(new LogCacheRegistry(folder.newFolder("caches")).createCache(trunk, context, true));
        access.updateCache(trunk, context, CommandRequest.EMPTY, CancelToken.NONE);
        final List<Long> revisions = new ArrayList<>();
        access.log(trunk, null, RevisionRange3.of(1), RevisionRange3.of(1), RevisionRange3.of(0), false, true, false, entry -> revisions.add(entry.getRevision()),
            false, false, context, CommandRequest.EMPTY, null, CancelToken.NONE);
        assertEquals(List.of(1L), revisions);
    }

    /**
     * The log window's Revision Filter, as it asks the log's model, on a whole-repository log that
     * lists r0 without message and author.
     */
    @Test
    public void theRevisionFilterKeepsTheMatchingRevisionsBesideARevisionWithoutMessageAndAuthor() {
        final LogCollector collector = new LogCollector(url);
        context.open(url).getLogByUrls(Collections.singletonList(url), 1L, 0L, null, true, false, false, null, new LogEntryForwarder(collector));
        SwtThreads.createDisplay("talvatra", null);
        try {
            final ChangeListModel model = new ChangeListModel(url, ChangeListModel.defaultSettings());
            final List<LogAnchor> entries = new ArrayList<>();
            for (Object entry : collector.getEntries()) {
                entries.add(new LogAnchor(null, null, (LogEntry3) entry, false, null, 0));
            }
            model.setEntries(entries, null);
            assertEquals(2, entries.size());
            assertEquals(entries.subList(0, 1), model.findMatches("ADD", false));
            assertEquals(List.of(), model.findMatches("nomatch", false));
        } finally {
            SwtThreads.disposeDisplay();
        }
    }

    /**
     * A log asked for with a page size, as the revision comparison asks for the previous change:
     * no more entries come than the page size.
     */
    @Test
    public void aLogWithAPageSizeDeliversNoMoreEntriesThanThePageSize() {
        final LogCollector collector = new LogCollector(url);
        context.open(url).getLogByUrls(Collections.singletonList(url), 1L, 0L, 1, false, false, false, null, new LogEntryForwarder(collector));
        assertEquals(1, collector.getEntries().size());
    }

    /**
     * The log window's Load Merged Revisions, as LogLoadJob asks for the time span of the shown
     * entries.
     */
    @Test
    public void loadMergedRevisionsSpansTheDatesOfTheShownEntries() {
        final LogCollector collector = new LogCollector(url);
        context.open(url).getLogByUrls(Collections.singletonList(url), 1L, 1L, null, true, false, false, null, new LogEntryForwarder(collector));
        final LogEntry3 entry = (LogEntry3) collector.getEntries().get(0);
        final long time = entry.getDate().getTime();
        assertArrayEquals(new long[] {time, time}, LogLoadAction.computeRevisionRange(List.of(new LogAnchor(null, null, entry, false, null, 0))));
    }

    @Test
    public void theRevisionGraphOfAFileStartsAtItsDirectorysUrl() {
        assertEquals(url.append(RepositoryPath.fromString("trunk/dir")), PathResolver2.getParentUrl(new File(wc, "trunk/dir/c.txt"), context));
    }

    /**
     * The revision graph's branch of trunk, added in revision 1, names trunk at that revision.
     */
    @Test
    public void theRevisionGraphNamesABranchAtTheRevisionThatAddedIt() {
        final RepoUrl trunk = url.append(RepositoryPath.fromString("trunk"));
        final LogCollector collector = new LogCollector(url);
        context.open(trunk).getLogByUrls(Collections.singletonList(trunk), 1L, 1L, null, true, false, false, null, new LogEntryForwarder(collector));
        final RevisionNode4 node = new RevisionNode4((LogEntry3) collector.getEntries().get(0), RepositoryPath.fromString("trunk"), null, null, false, false);
        assertEquals(PathFormatter.DEFAULT.format(trunk) + "@1", NodeGraph.create(node, url, null, trunk, PathFormatter.DEFAULT).getRoot().getPegPath());
    }

    @Test
    public void anAnnotatedLineShowsItsRevision() {
        final BlameLine line = new BlameLine(new CopyFrom(url.append(RepositoryPath.fromString("trunk/a.txt")), 6), null, "bob", new Date(0), "edit", null);
        final RevisionSizeFormatter formatter = new RevisionSizeFormatter(null, DateFormat.getDateInstance(), false, null);
        assertEquals("6", formatter.formatBrief(line));
        // The revision chooser shows the revision first.
        assertTrue(formatter.format((RevisionMetadata) line).startsWith("6 - "));
        assertEquals("", formatter.formatBrief(new BlameLine(null, null, null, null, null, null)));
    }

    /**
     * The revisions of the Changes Since chooser, annotated as Revision > Annotate does by default
     * (only the changed revisions), with a second revision whose message has two lines.
     */
    @Test
    public void theAnnotateRevisionChooserShowsEachRevisionsMessage() throws Exception {
        final RevisionSizeFormatter formatter = new RevisionSizeFormatter(null, DateFormat.getDateInstance(), false, null);
        final List<String> shown = new ArrayList<>();
        for (Object revision : editAndAnnotate("one\ntwo\n", "edit\nsecond line", 1, false, false).getRevisions()) {
            shown.add(formatter.format((RevisionMetadata) revision));
        }
        Collections.sort(shown);
        assertEquals(2, shown.size());
        assertTrue(shown.toString(), shown.get(0).startsWith("1 - ") && shown.get(0).endsWith(" - add"));
        assertTrue(shown.toString(), shown.get(1).startsWith("2 - ") && shown.get(1).endsWith(" - edit second line"));
    }

    /**
     * Annotate with To Revision 2, as the annotate dialog asks for it: the line older than the
     * range has no revision, as in svn blame -r2:HEAD.
     */
    @Test
    public void annotateToARevisionLeavesOlderLinesWithoutRevision() throws Exception {
        final RevisionSizeFormatter formatter = new RevisionSizeFormatter(null, DateFormat.getDateInstance(), false, null);
        final List<String> shown = new ArrayList<>();
        for (Object line : editAndAnnotate("one\ntwo\n", "edit", 2, false, false).getLines()) {
            shown.add(formatter.formatBrief(((NodeBinding) line).getParent()) + " " + ((NodeBinding) line).getName());
        }
        assertEquals(List.of(" one", "2 two"), shown);
    }

    /**
     * Annotate of all revisions, as the annotate dialog's Advanced page asks for it, without and
     * with force, of a.txt whose second revision adds a line above the first: as in svn blame.
     */
    @Test
    public void annotateOfAllRevisionsKeepsTheRevisionOfALineAddedAtTheTop() throws Exception {
        final RevisionSizeFormatter formatter = new RevisionSizeFormatter(null, DateFormat.getDateInstance(), false, null);
        for (boolean force : new boolean[] {false, true}) {
            final List<String> shown = new ArrayList<>();
            for (Object line : editAndAnnotate("zero\none\n", "edit", 1, force, true).getLines()) {
                shown.add(formatter.formatBrief(((NodeBinding) line).getParent()) + " " + ((NodeBinding) line).getName());
            }
            assertEquals(List.of("2 zero", "1 one"), shown);
        }
    }

    /**
     * Commits trunk/a.txt with the content and message and annotates it as Revision > Annotate
     * does, back to the given revision, showing the newest revision as the annotate window does.
     */
    private AnnotatedText editAndAnnotate(String content, String message, long toRevision, boolean force, boolean allRevisions) throws Exception {
        final File file = new File(wc, "trunk/a.txt");
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        context.createDefault().commitSetNow(Collections.singleton(file), Depth3.INFINITY, false, false, null, null, items -> message, null);
        final AnnotationGraph graph = ((AnnotateResult) AnnotateCommand.createAnnotation(RepositoryTarget.of(url.append(RepositoryPath.fromString("trunk/a.txt")),
            (Long) null), new FixedRevisionResolver(toRevision), force, allRevisions, context, null, CommandRequest.EMPTY, CancelToken.NONE, null, null)).blame;
        return graph.createAnnotatedText((RevisionMetadata) graph.getSequences().get(graph.getSequences().size() - 1), DateFormat.getDateInstance(), "UTF-8");
    }

    @Test
    public void aRootRelativeBugtraqUrlOfATrunkCheckoutLeadsBelowTheRepositoryRoot() throws Exception {
        final SvnClientAdapter client = context.createDefault();
        final File trunk = folder.newFolder("trunk-wc");
        client.updateFileRemote(url.append(RepositoryPath.fromString("trunk")), trunk, Revision.HEAD, Revision.HEAD, Depth3.INFINITY, false, false);
        final LocalRoot root = new LocalRoot(RepositoryPath.root, new RepoRoot(trunk, null));
        client.setPropertyOn(root, "bugtraq:url", "^/issues/%BUGID%".getBytes(StandardCharsets.UTF_8), false);
        // The URL the commit dialog's JIRA source reads its server from
        assertEquals(url.getUrl() + "/issues/%BUGID%", BugtraqUrlFinder.findBugtraqUrl(context, root));
    }

    @Test
    public void thePropertyDialogsButtonsStandInOneColumnWithTheirGaps() {
        final Display display = SwtThreads.createDisplay("talvatra", null);
        try {
            final List buttons = new ArrayList();
            final ButtonRow row = new ButtonRow(buttons, new Shell(display), null);
            row.addEntry(action("Add"));
            row.addEntry(action("Edit"));
            row.addGap();
            row.addEntry(action("Remove"));
            final List<String> cells = new ArrayList<>();
            for (Object button : buttons) {
                final GridPosition position = FormBuilder.gridPositionOf((Control) button);
                cells.add(position.getRow() + "," + position.getColumn());
            }
            assertEquals(List.of("0,0", "1,0", "3,0"), cells);
        } finally {
            SwtThreads.disposeDisplay();
        }
    }

    private static Action2 action(String name) {
        return new Action2(name) {
            @Override
            protected void execute() {
            }
        };
    }

    @Test
    public void theTransactionsViewOffersUpdateToRevisionWithoutALicence() {
        final Display display = SwtThreads.createDisplay("talvatra", null);
        try {
            AppIcons.initialize();
            final Object none = Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{LocationProvider.class, TextOutputProvider.class, TransactionSource.class,
                RevisionFilter.class, Defaults.class, SvnProvider.class}, (proxy, method, args) -> null);
            final RevisionsView view = new RevisionsView(null, new TransactionLayouts(), null, (LocationProvider) none, (TextOutputProvider) none, (TransactionSource) none,
                null, null, new PathMatcher(), new DateDisplay(null), new Shell(display));
            final TransactionItemProvider panel = new TransactionItemProvider(view, (TransactionSource) none, null, (RevisionFilter) none, (Defaults) none, (SvnProvider) none);
            // A transaction's revision stands for all its changes, as in a directory's log, for
            // which the update is offered; no licence is asked for.
            assertNotNull(UpdateToRevisionAction.create(panel, panel, null));
        } finally {
            SwtThreads.disposeDisplay();
        }
    }

    @Test
    public void showChangesOfARevisionThatAddsAnEmptyDirectoryShowsItsFiles() throws Exception {
        final File trunk = new File(wc, "trunk");
        Files.createDirectories(new File(trunk, "empty").toPath());
        Files.write(new File(trunk, "a.txt").toPath(), "two\n".getBytes(StandardCharsets.UTF_8));
        final SvnClientAdapter client = context.createDefault();
        client.checkout(new File(trunk, "empty"), Depth3.EMPTY, false, false, false);
        client.commitSetNow(Collections.singleton(trunk), Depth3.INFINITY, false, false, null, null, items -> "edit", null);

        final Object none = Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{ClientContext.class, DialogDisplayer.class}, (proxy, method, args) -> null);
        final CompareContext compare = (CompareContext) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{CompareContext.class},
            (proxy, method, args) -> method.getName().equals("getRepositoryCache") ? new RepositoryCacheHolder() : new IgnoreBinaryMimeSettings());
        final List<String> rows = new ArrayList<>();
        RevisionCompare.createRevisionCompare(new CopyFrom(url.append(RepositoryPath.fromString("trunk")), 2L), false, (ClientContext) none, compare, (DialogDisplayer) none, list -> {
            for (Object row : list) {
                rows.add(((ComparedFile) row).getPath().getPath());
            }
            return null;
        }).execute(context, CommandRequest.EMPTY, CancelToken.NONE);
        // The added directory has no content to compare and is left out; the changed file is shown.
        assertEquals(List.of("/a.txt"), rows);
    }

    @Test
    public void showPropertyChangesOfADirectoryBetweenTwoRevisionsReadsItsProperties() throws Exception {
        final File dir = new File(wc, "trunk/dir");
        final SvnClientAdapter client = context.createDefault();
        client.setPropertyOnAllNow(Collections.singleton(dir), "color", "red".getBytes(StandardCharsets.UTF_8), Depth3.EMPTY, null, false);
        client.commitSetNow(Collections.singleton(dir), Depth3.EMPTY, false, false, null, null, items -> "prop", null);

        final Object none = Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{ClientContext.class, DialogDisplayer.class, Expirable.class},
            (proxy, method, args) -> method.getReturnType() == boolean.class ? false : null);
        final CompareContext compare = (CompareContext) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{CompareContext.class},
            (proxy, method, args) -> method.getName().equals("getExpirable") ? none : null);
        final RepoUrl dirUrl = url.append(RepositoryPath.fromString("trunk/dir"));
        // The directory's properties are compared; its content was read as a file's, which failed.
        // Unlicensed, the property compare itself stays shut.
        final CompareOperation operation = new CompareOperation(new CopyFrom(dirUrl, 1L), new CopyFrom(dirUrl, 2L), compare, (ClientContext) none, (DialogDisplayer) none, null);
        // Off the SWT thread, as the program's executor runs it.
        assertNull(CompletableFuture.supplyAsync(() -> operation.execute(context, CommandRequest.EMPTY, CancelToken.NONE)).get());
    }
}
