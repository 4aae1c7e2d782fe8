/*
 * Checks the main window's directory tree, file table, columns and selection rules over a working
 * copy built fresh for each test. The working copy holds three committed files, a.txt, b.txt and
 * sub/inner.txt. Each test scans it through the program's own scanner factory and joins the
 * directories to a tree node as the change applier does, or else refreshes a project root the way
 * the file monitor or a command would. The assertions then read the model, the tree's children,
 * the table's rows, column texts or an action's applicability. The test context is shared by
 * scans, refreshes and the SVN client, and it is released after each test.
 */
package talvatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.apache.subversion.javahl.types.Revision;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.tmatesoft.svn.core.SVNDepth;
import org.tmatesoft.svn.core.wc.SVNClientManager;

import com.miratra.app.gui.ColumnTableSettings;
import com.miratra.app.gui.RichTextBuilder;
import com.miratra.app.gui.SwtThreads;

/**
 * The main window's directory tree, file table and selection rules over a scanned working copy
 * with the files a.txt, b.txt and sub/inner.txt, scanned and joined to the tree as the program's
 * refresh does it.
 */
public class WorkingCopyViewTest {
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    /**
     * The context that scans, refreshes and the client share; it must be released after every
     * test.
     */
    private Context context;
    private SvnClientAdapter client;
    private File wc;

    @Before
    public void setUp() throws Exception {
        // Each test gets its own repository and working copy.
        final RepoUrl url = RepoUrl.parse(TestRepositories.create(folder.newFolder("repo")));
        context = TestRepositories.newContext();
        // The client comes from the shared context, so the commits made here and the scans run on
        // the same setup.
        client = context.createDefault();
        wc = folder.newFolder("wc");
        client.updateFileRemote(url, wc, Revision.HEAD, Revision.HEAD, Depth3.INFINITY, false, false);
        // sub must exist before its inner file is written.
        Files.createDirectory(new File(wc, "sub").toPath());
        for (String name : Arrays.asList("a.txt", "b.txt", "sub/inner.txt")) {
            write(name, name + "\n");
        }
        client.checkout(new File(wc, "a.txt"), Depth3.INFINITY, false, false, false);
        client.checkout(new File(wc, "b.txt"), Depth3.INFINITY, false, false, false);
        // Adding sub at infinite depth also schedules inner.txt.
        client.checkout(new File(wc, "sub"), Depth3.INFINITY, false, false, false);
        // One commit of all three files with the log message "files".
        client.commitSetNow(Collections.singleton(wc), Depth3.INFINITY, false, false, null, null, items -> "files", null);
        // Updating to HEAD after the commit brings the working copy to a single revision, so every
        // item counts as unchanged.
        client.updateRevisions(Collections.singleton(wc), Revision.HEAD, Depth3.INFINITY, false, false, false, false);
    }

    @After
    public void tearDown() {
        context.release();
    }

    private void write(String name, String text) throws Exception {
        Files.write(new File(wc, name).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The working copy as a project window's root after its first refresh, refreshLocal of the
     * whole working copy.
     */
    private SvnProjectRoot refreshedRoot() throws Exception {
        // The project state is created with only its name, which the root's refresh is expected to
        // accept.
        final SvnProjectRoot root = new SvnProjectRoot("wc", wc, new LocalRoot(RepositoryPath.root, new RepoRoot(wc, null)), null,
            new ProjectState("wc", null, null, null, null, null, null, null, null));
        refresh(root, RepositoryPath.root, Depth3.INFINITY);
        return root;
    }

    /**
     * The root's refreshLocal of one scope, as the file monitor asks for it.
     */
    private void refresh(SvnProjectRoot root, RepositoryPath path, Depth3 depth) throws Exception {
        // Scans the given scope only; for example, path a.txt at depth EMPTY rescans that one file
        // and keeps the rest of the model.
        root.refreshLocal(root.getRoot(), Collections.singletonList(new PathScope(path, depth)), false, context, CancelToken.NONE);
    }

    private TreeNode scan() throws Exception {
        return scan(wc, context);
    }

    /**
     * Scans the root's working copy locally, with the scanner factory the root's refresh uses.
     */
    static void scanLocally(SvnProjectRoot root, Context context, ChangeFilter2... columns) throws Exception {
        // A provider with no change-set store at all.
        final ChangeSetStoreProvider noChangeSets = () -> null;
        // The refresher covers this one root. The column filters passed in go into the scanner
        // options, so a scan started with a column gathers the values that column shows.
        final StatusScannerFactory factory = new StatusScannerFactory(noChangeSets, root, ChangeFlags.DEFAULT,
            new WorkingCopyRefresher(noChangeSets, () -> Collections.singletonList(root)),
            new ScannerOptions(true, true, true, new FilterList(Arrays.asList(columns))), new HashMap(), context, root.getBase());
        ((SvnVcsModel) root.getModel()).refresh(Collections.singletonList(new PathScope(RepositoryPath.root, Depth3.INFINITY)), factory,
            RefreshPhase.LOCAL, text -> { });
    }

    /**
     * Scans the working copy as SvnProjectRoot.refreshLocal does and joins the model's directories
     * to the root's tree node as the ChangeApplier does.
     */
    static TreeNode scan(File wc, Context context) throws Exception {
        // Unlike refreshedRoot, this root has no project state.
        final SvnProjectRoot root = new SvnProjectRoot("wc", wc, new LocalRoot(RepositoryPath.root, new RepoRoot(wc, null)), null, null);
        scanLocally(root, context);
        final TreeNode node = TreeNode.fromModel(root);
        node.visit(RepositoryPath.root, new Visitor() {
            @Override
            public boolean visit(FileNode2 entry, List files, List dirs, FileNode2 parent) {
                ChangeApplier.applyEntryChange(node, entry, files, dirs);
                return true;
            }
        });
        return node;
    }

    private static DropTargetModel viewAll() {
        // Shows files recursively and includes unchanged ones, so committed files with no change
        // still become table rows.
        final DropTargetModel model = new DropTargetModel(new ViewSettings2());
        final FileFilterSettings filter = new FileFilterSettings();
        filter.setViewRecursive(true);
        filter.setViewUnchangedFiles(true);
        model.setFilter(filter, null);
        return model;
    }

    @Test
    public void theTreeShowsTheRootsSubdirectoryOnceAndItHasNoChildren() throws Exception {
        final TreeNode root = scan();
        final ChildrenProvider children = viewAll().createChildrenProvider();
        final List below = children.getSortedChildren(root);
        // The root has a single subdirectory, and because sub holds only a file, it has no
        // children of its own.
        assertEquals(1, below.size());
        assertEquals("sub", ((FileTreeNode) below.get(0)).getName());
        assertEquals(Collections.emptyList(), children.getSortedChildren(below.get(0)));
    }

    @Test
    public void theTreeOfAWorkingCopyWithAChangelistShowsTheRootAndTheChangelist() throws Exception {
        // Puts only b.txt into the changelist cl1, through the SVNKit changelist client at depth
        // EMPTY.
        SVNClientManager.newInstance().getChangelistClient().doAddToChangelist(new File[] {new File(wc, "b.txt")}, SVNDepth.EMPTY, "cl1", null);
        final ProjectState state = new ProjectState("wc", null, null, null, null, null, null, null, null);
        final SvnProjectRoot root = new SvnProjectRoot("wc", wc, new LocalRoot(RepositoryPath.root, new RepoRoot(wc, null)), null, state);
        // The selection spans this single root.
        final Selection selection = Selection.create(DriveApplicabilityList.of(Collections.singletonList(root)), () -> "wc", state);
        // On a thread of its own, since the scans of the other tests must not run on the SWT thread;
        // the scan that takes the changelist into the change sets runs before it is the SWT thread.
        final Thread swtThread = new Thread(() -> {
            try {
                refresh(root, RepositoryPath.root, Depth3.INFINITY);
            } catch (Exception e) {
                // Rethrown unchecked, since a Runnable cannot throw a checked exception.
                throw new IllegalStateException(e);
            }
            SwtThreads.createDisplay("talvatra", null);
            try {
                selection.refreshAll();
            } finally {
                SwtThreads.disposeDisplay();
            }
        });
        swtThread.start();
        // join makes sure the refresh and refreshAll have finished before the tree is read.
        swtThread.join();
        final List below = viewAll().createChildrenProvider().getSortedChildren(selection);
        // The first child is the selection's delegate and the second is the changelist's node,
        // labelled with its name.
        assertEquals(selection.getDelegate(), below.get(0));
        assertEquals("cl1", ((FileTreeNode) below.get(1)).getLabel());
        // The file table of the change set's node shows the files in the changelist
        final List rows = new ArrayList();
        // Counting the changelist node's files fills rows with the table's entries.
        viewAll().createCountsCalculator().computeCounts((FileTreeNode) below.get(1), rows, new ArrayList());
        assertEquals(1, rows.size());
        // The single row is b.txt, the only file put into cl1.
        assertEquals("b.txt", ((StatusEntry2) rows.get(0)).getName());
    }

    @Test
    public void theTableKeepsItsRowsWhenTheRootHasAPropertyChangeAndShowsTheirDirectory() throws Exception {
        // Sets a property on the root alone, at depth EMPTY, so the root itself has a property
        // change.
        client.setPropertyOnAllNow(Collections.singleton(wc), "foo", "bar".getBytes(StandardCharsets.UTF_8), Depth3.EMPTY, null, false);
        write("a.txt", "changed\n");
        final DropTargetModel model = viewAll();
        final List rows = new ArrayList();
        model.createCountsCalculator().computeCounts(scan(), rows, new ArrayList());
        final List names = new ArrayList();
        String innerDirectory = null;
        // The path column of this view model is expected to be a RelativePathColumn, so it can
        // give each row's directory.
        final RelativePathColumn directories = (RelativePathColumn) model.createPathColumn();
        for (Object row : rows) {
            names.add(((StatusEntry2) row).getName());
            if ("inner.txt".equals(((StatusEntry2) row).getName())) {
                // For inner.txt the relative directory is sub; the files at the root are not
                // checked.
                innerDirectory = directories.getText2(row);
            }
        }
        // Compared as sets, so the table's row order does not matter.
        assertEquals(new HashSet(Arrays.asList("a.txt", "b.txt", "inner.txt")), new HashSet(names));
        assertEquals("sub", innerDirectory);
    }

    @Test
    public void unchangedVersionedItemsPassTheSelectionRulesAndUnversionedOnesDoNot() throws Exception {
        final TreeNode root = scan();
        final TargetSet rootTarget = TargetSet.of(Collections.singleton(root));
        // Relocate and Bugtraq on the working-copy root
        assertTrue(rootTarget.isSingleFlagged(true) && rootTarget.allMatch());
        final TargetSet sub = TargetSet.of(Collections.singleton(root.getChildren().get(0)));
        // Clean Up and Exclude on a directory
        assertTrue(sub.isSingleTarget(true) && sub.allIn(CleanUpOperation.IGNORE_PATTERNS, true));
        assertTrue(sub.isAllDirs());
        // Remove: a scanned directory is not busy
        assertFalse(sub.getSingleTarget().isBusy());

        // The command server's Update and Log for an unchanged file, not Log for an unversioned one
        write("new.txt", "new\n");
        final File unchanged = new File(wc, "b.txt");
        final File unversioned = new File(wc, "new.txt");
        // One status cache over an unchanged versioned file and a new unversioned one.
        final FileStatusCache states = FileStatusCache.of(Arrays.asList(unchanged, unversioned));
        assertTrue(states.getFileState(unchanged).matches(UpdateOperation.DEFAULT_FLAGS, UpdateOperation.DEFAULT_SCOPE));
        assertTrue(states.getFileState(unchanged).matches(LogTask.updateKinds, LogTask.statusKinds));
        // Log refuses the unversioned file with the same kinds that accept the unchanged one.
        assertFalse(states.getFileState(unversioned).matches(LogTask.updateKinds, LogTask.statusKinds));
    }

    @Test
    public void aPropertyColumnGivesItsText() throws Exception {
        // None of the committed files carries an eol-style property, so the column text asserted
        // for the first status is empty.
        assertEquals("", new EolStyleProperty().getText(scan().getStatuses().get(0)));
    }

    @Test
    public void theRefreshAfterExcludingADirectoryKeepsTheOtherItems() throws Exception {
        final SvnProjectRoot root = refreshedRoot();
        client.updateRevisions(Collections.singleton(new LocalRoot(RepositoryPath.fromString("sub"), root.getBase())), Revision.HEAD, false, false, false);
        refresh(root, RepositoryPath.fromString("sub/inner.txt"), Depth3.EMPTY);
        // After that narrow refresh sub has no node in the model, while b.txt, outside the
        // refreshed scope, is still found.
        assertEquals(null, root.getModel().findNode(RepositoryPath.fromString("sub")));
        assertEquals("b.txt", root.getModel().findEntry(RepositoryPath.fromString("b.txt")).getName());
    }

    @Test
    public void aRemovedDirectoryLeavesTheModelOnceCommitted() throws Exception {
        final SvnProjectRoot root = refreshedRoot();
        // Calls addFiles on sub, then refreshes, commits and refreshes again; the model must then
        // hold no node for sub.
        client.addFiles(Collections.singleton(new LocalRoot(RepositoryPath.fromString("sub"), root.getBase())), false, false);
        refresh(root, RepositoryPath.root, Depth3.INFINITY);
        client.commitSetNow(Collections.singleton(wc), Depth3.INFINITY, false, false, null, null, items -> "remove", null);
        refresh(root, RepositoryPath.root, Depth3.INFINITY);
        assertEquals(null, root.getModel().findNode(RepositoryPath.fromString("sub")));
    }

    @Test
    public void theLastAuthorColumnShowsTheAuthorOfTheLastCommit() throws Exception {
        final SvnProjectRoot root = new SvnProjectRoot("wc", wc, new LocalRoot(RepositoryPath.root, new RepoRoot(wc, null)), null, null);
        final LastAuthorColumn column = new LastAuthorColumn();
        // The first scan runs without columns and the second with the author column, whose text is
        // then read.
        scanLocally(root, context);
        scanLocally(root, context, column);
        final String author = client.getInfo(new File(wc, "a.txt")).getLastChangedAuthor();
        // The expected author is whatever the client's info reports for a.txt, so no user name is
        // fixed in the test.
        assertEquals(author, column.getText(root.getModel().findEntry(RepositoryPath.fromString("a.txt"))));
    }

    @Test
    public void theLastChangedColumnShowsTheCommitTimeAndSortsInTheTablesDirection() throws Exception {
        final SvnProjectRoot root = new SvnProjectRoot("wc", wc, new LocalRoot(RepositoryPath.root, new RepoRoot(wc, null)), null, null);
        PreferencesToolsViewsTest.programJar(folder);
        final File settings = folder.newFolder("settings");
        // Date formats are taken from the preferences loaded from the new settings folder.
        final FormatSource formats = new DateDisplay(PreferencesToolsViewsTest.loadPreferences(settings));
        final CommittedDateColumn column = new CommittedDateColumn(formats);
        write("b.txt", "later\n");
        // b.txt is committed after a.txt, so its last-changed date is the later one.
        client.commitSetNow(Collections.singleton(wc), Depth3.INFINITY, false, false, null, null, items -> "later", null);
        client.updateRevisions(Collections.singleton(wc), Revision.HEAD, Depth3.INFINITY, false, false, false, false);
        scanLocally(root, context);
        scanLocally(root, context, column);
        final TreeEntry a = root.getModel().findEntry(RepositoryPath.fromString("a.txt"));
        // Committed moments ago, so today: its time alone shows.
        final Date committed = client.getInfo(new File(wc, "a.txt")).getLastChangedDate();
        assertEquals(formats.getLayout().getTimeFormat().format(committed), column.getText(a));
        // The column sorts by the date in the table's direction: descending puts the later commit first.
        final TreeEntry b = root.getModel().findEntry(RepositoryPath.fromString("b.txt"));
        // a is older than b, so the comparison's sign flips with the direction flag: negative for
        // true and positive for false.
        assertTrue(column.compare(a, b, true) < 0);
        assertTrue(column.compare(a, b, false) > 0);
    }

    @Test
    public void theRefreshOfAFileEditedOutsideTellsTheModelsListenersOfItsDirectory() throws Exception {
        final SvnProjectRoot root = refreshedRoot();
        final List<ChangeEvent> events = new ArrayList<>();
        // The file table listens to its project's model as the table's synchronizer does.
        root.getModel().addListener(new VcsModelListener() {
            public void onRootChanged(VcsModel2 source) { }
            public void onEntryChanged(TreeEntry path) { }
            public void onEntriesChanged(ChangeEvent event) { events.add(event); }
            public void onStatusChanged(VcsModel2 source, RefreshMarker marker) { }
        });
        write("a.txt", "edited\n");
        // A file-monitor refresh of the edited file alone.
        refresh(root, RepositoryPath.fromString("a.txt"), Depth3.EMPTY);
        // The last event of the refresh gives the root directory with the edited file's new entry.
        final RefreshResult result = (RefreshResult) events.get(events.size() - 1).getEntries().get(0);
        assertEquals(RepositoryPath.root, result.getNode().getPath());
        // The root directory's files include a.txt's entry as the model now holds it after the
        // refresh.
        assertTrue(result.getFiles().contains(root.getModel().findEntry(RepositoryPath.fromString("a.txt"))));
    }

    @Test
    public void theUnversionedFilesToggleFollowsTheSelectedProjectLikeTheOtherViewToggles() {
        // Despite its name, this state answers TRUE to every boolean query and null to everything
        // else.
        final ActionState noSelection = (ActionState) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {ActionState.class},
            (proxy, method, arguments) -> method.getReturnType() == boolean.class ? Boolean.TRUE : null);
        // Without a project there is no file filter to toggle.
        assertFalse(ToggleFlagAction.createFourth(noSelection, null, () -> null, () -> { }).isReady());
        // The third toggle likewise is not ready without a project.
        assertFalse(ToggleFlagAction.createThird(noSelection, null, () -> null, () -> { }).isReady());
    }

    @Test
    public void tableSortOrdersAreSavedAndReadBack() throws Exception {
        final File file = new File(folder.getRoot(), "ui-settings.xml");
        final UiSettings settings = UiSettings.load(file, new HashSet());
        // Saves a column layout and one sort order on Name under the table key files.
        settings.getTableSettings("files").save(Arrays.asList("Name", "Revision"), Arrays.asList("Name"),
            Collections.singletonList(new TableSortOrder("Name", true)), "Name");
        // The settings are written to the file, so the load below reads them back from disk.
        settings.save();
        final ColumnTableSettings read = UiSettings.load(file, new HashSet()).getTableSettings("files");
        // A fresh load of the same file returns the sort order's column id.
        assertEquals("Name", ((TableSortOrder) read.getColumnStates().get(0)).getId());
    }

    @Test
    public void theLocalRefreshGivesACopiedFileItsCopySource() throws Exception {
        // A JavaHL copy from the working revision of a.txt to copy.txt, scheduled with history
        // rather than as a plain add.
        client.buildClient().copy(Collections.singletonList(new org.apache.subversion.javahl.types.CopySource(new File(wc, "a.txt").getPath(),
            Revision.WORKING, Revision.WORKING)), new File(wc, "copy.txt").getPath(), false, false, false, null, null, null);
        final SvnProjectRoot root = refreshedRoot();
        final StatusEntry2 copy = (StatusEntry2) root.getModel().findEntry(RepositoryPath.fromString("copy.txt"));
        // The copy's source URL, as a string, must equal a.txt's repository URL.
        assertEquals(client.getInfo(new File(wc, "a.txt")).getUrl(), String.valueOf(copy.getCopyFromUrl()));
        // An ordinary committed file has no copy source.
        assertEquals(null, ((StatusEntry2) root.getModel().findEntry(RepositoryPath.fromString("b.txt"))).getCopyFromUrl());
        // The file monitor's refresh of an edited sibling keeps it
        write("b.txt", "changed\n");
        // A refresh of b.txt alone at depth EMPTY must not drop copy.txt's copy source.
        refresh(root, RepositoryPath.fromString("b.txt"), Depth3.EMPTY);
        assertEquals(client.getInfo(new File(wc, "a.txt")).getUrl(), String.valueOf(((StatusEntry2) root.getModel().findEntry(RepositoryPath.fromString("copy.txt"))).getCopyFromUrl()));
    }

    @Test
    public void theDirectoryTreeLabelsEachDirectoryByItsName() throws Exception {
        Files.createDirectory(new File(wc, "sub/deeper").toPath());
        // Adds the nested directory, so sub has a child directory in the tree.
        client.checkout(new File(wc, "sub/deeper"), Depth3.INFINITY, false, false, false);
        final FileTreeNode sub = (FileTreeNode) scan().getChildren().get(0);
        // The icons and renderer need a display, which is disposed in the finally block.
        SwtThreads.createDisplay("talvatra", null);
        try {
            AppIcons.initialize();
            final RichTextBuilder label = new RichTextBuilder();
            // The label of the nested node is its own name, deeper, and not a path such as
            // sub/deeper.
            new FileTableRenderer(viewAll(), null, new PathMatcher(), 1).fillLabel((FileTreeNode) sub.getChildren().get(0), null, label);
            assertEquals("deeper", label.getText());
        } finally {
            SwtThreads.disposeDisplay();
        }
    }

    @Test
    public void theRefreshAfterACommandKeepsTheFilesOfASubdirectoryWithChangesInside() throws Exception {
        final SvnProjectRoot root = refreshedRoot();
        write("sub/inner.txt", "changed\n");
        // What a command's notifications record: the whole root, and the parent of the changed file
        final ChangeRecorder changes = new ChangeRecorder();
        // A command's notifications mark the whole root at infinite depth as well as the immediate
        // children of sub.
        changes.markWithDepth(root.getRoot(), Depth3.INFINITY);
        changes.markImmediates(LocalRoot.child(root.getRoot(), "sub"));
        // The marked entries become the refresh scopes; the files of sub must still be in the
        // model afterwards.
        root.refreshLocal(root.getRoot(), changes.entriesFor(root.getRoot()), false, context, CancelToken.NONE);
        assertEquals("inner.txt", root.getModel().findEntry(RepositoryPath.fromString("sub/inner.txt")).getName());
    }

    @Test
    public void theLocalRefreshOfANewUnversionedDirectoryShowsItAsUnversioned() throws Exception {
        final SvnProjectRoot root = refreshedRoot();
        // New unversioned directories, two levels deep, with a file inside.
        Files.createDirectories(new File(wc, "sub/new/deeper").toPath());
        write("sub/new/file.txt", "new\n");
        // The file monitor's refresh of the new directory
        refresh(root, RepositoryPath.fromString("sub/new"), Depth3.INFINITY);
        assertFalse(root.getModel().findNode(RepositoryPath.fromString("sub/new")).isVersioned());
        // b.txt, outside the refreshed scope, is kept.
        assertEquals("b.txt", root.getModel().findEntry(RepositoryPath.fromString("b.txt")).getName());
    }

    @Test
    public void revertTakesADirectoryOfTheTreeWithChangesInside() throws Exception {
        write("sub/inner.txt", "changed\n");
        // sub, the root's only child, holds a modified file.
        final Object sub = scan().getChildren().get(0);
        // The target is a tree node with no table rows, checked with an empty selection state.
        assertTrue(new RevertJobFactory(nothing(ActionState.class), nothing(ActionContext.class)).isApplicable(ListTargets.EMPTY, TargetSet.of(Collections.singleton(sub)), SelectionState.EMPTY));
    }

    @Test
    public void onlyAFileInARemovedDirectoryIsHeldBackFromRevert() throws Exception {
        final SvnProjectRoot root = new SvnProjectRoot("wc", wc, new LocalRoot(RepositoryPath.root, new RepoRoot(wc, null)), null, null);
        // a.txt is deleted from disk and b.txt is edited.
        Files.delete(new File(wc, "a.txt").toPath());
        write("b.txt", "changed\n");
        scanLocally(root, context);
        final VcsModel2 model = root.getModel();
        // Neither of the two root files counts as missing.
        assertFalse(NodeUtil.anyMissing(Arrays.asList(model.findEntry(RepositoryPath.fromString("a.txt")), model.findEntry(RepositoryPath.fromString("b.txt")))));
        // Calls addFiles on sub and rescans; the file inside sub then counts as missing.
        client.addFiles(Collections.singleton(new LocalRoot(RepositoryPath.fromString("sub"), root.getBase())), false, false);
        scanLocally(root, context);
        assertTrue(NodeUtil.isMissing((AbstractEntry) model.findEntry(RepositoryPath.fromString("sub/inner.txt"))));
    }

    @Test
    public void addTakesAnUnversionedDirectoryOfTheTree() throws Exception {
        Files.createDirectory(new File(wc, "sub/new").toPath());
        // The new unversioned directory is the first child of sub in the tree.
        final Object newDirectory = ((FileTreeNode) scan().getChildren().get(0)).getChildren().get(0);
        assertTrue(new AddMenuAction(nothing(ActionState.class), nothing(ActionContext.class)).isApplicable(ListTargets.EMPTY, TargetSet.of(Collections.singleton(newDirectory))));
    }

    @Test
    public void changeSetDeleteMoveAndAssignAreRefusedInTheFreeEdition() {
        // The main window's action context answers with the start's licence, which is the free mode's
        final ActionContext free = (ActionContext) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {ActionContext.class},
            (proxy, method, arguments) -> "getExpirable".equals(method.getName()) ? new License() : null);
        assertNull(WorkingCopyAction.create(nothing(ActionState.class), free));
        assertNull(ChangeSetMoveAction.create(nothing(ActionState.class), free));
        assertNull(ChangeSetMoveAction.createUp(nothing(ActionState.class), free));
        // Each factory returns null rather than an action, so none of these entries is offered.
        assertNull(ChangeSetAssignmentAction.create(nothing(ActionState.class), nothing(HasTarget.class), nothing(SpellCheckerSource.class), free, null));
    }

    /** An action's state or context that answers false and null, as with nothing selected. */
    private static <T> T nothing(Class<T> type) {
        // Boolean methods answer FALSE and every other method answers null, so only methods
        // returning boolean or a reference type can be called on it.
        return type.cast(Proxy.newProxyInstance(WorkingCopyViewTest.class.getClassLoader(), new Class[] {type},
            (proxy, method, arguments) -> method.getReturnType() == boolean.class ? Boolean.FALSE : null));
    }
}
