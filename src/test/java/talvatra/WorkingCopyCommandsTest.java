/*
 * Runs the program's working-copy commands against a real Subversion working copy, freshly checked
 * out from a local repository into a temporary folder before each test. Most tests build a menu
 * action with stub state and context and call only isApplicable, or call a private method through
 * reflection. Others run the command object directly under a Context that the test releases at the
 * end. The SWT tests create a display and dispose it in a finally block. commitDialogFiles starts
 * the command server, sends it a commit request and waits until the Commit dialog's file list has
 * the expected row count.
 */
package talvatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.concurrent.ForkJoinPool;

import org.apache.subversion.javahl.types.Revision;
import org.apache.subversion.javahl.types.Status;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.tmatesoft.sqljet.core.SqlJetTransactionMode;
import org.tmatesoft.sqljet.core.table.SqlJetDb;
import org.tmatesoft.svn.core.io.SVNRepositoryFactory;

import com.miratra.app.gui.SwtThreads;

/**
 * The working-copy commands of the Repository menu and the command server, each on a working copy
 * of a local repository.
 */
public class WorkingCopyCommandsTest {
    /**
     * Gives each test its own root folder, deleted afterwards. The repository, working copy and
     * any folders a test adds all live below it. Each newFolder name may be used only once per
     * test, so commitDialogFiles can run at most once per test.
     */
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    /**
     * Built in setUp and shared by the test's steps; most checks read their result back through
     * it.
     */
    private SvnClientAdapter client;
    /**
     * Root of the working copy, which setUp fills from the repository.
     */
    private File wc;

    @Before
    public void setUp() throws Exception {
        // TestRepositories.create returns the location of the new repository in the "repo" folder,
        // and RepoUrl.parse turns it into the URL the checkout reads from.
        final RepoUrl url = RepoUrl.parse(TestRepositories.create(folder.newFolder("repo")));
        // The client runs with default config and authentication and with offline mode off, so it
        // may reach the file-based repository.
        client = new SvnClientAdapter(null, SvnClientConfig.create(), AuthnCallbackSource.DEFAULT, new ClientStatistics(), new OfflineMode(false));
        wc = folder.newFolder("wc");
        // Fetches HEAD at infinite depth into wc, so every test starts from a versioned working
        // copy and not a bare folder.
        client.updateFileRemote(url, wc, Revision.HEAD, Revision.HEAD, Depth3.INFINITY, false, false);
    }

    private AbstractEntry modelRoot() {
        // Builds a new model each call, so two calls give separate root entries; the cast relies
        // on the model's root entry being an AbstractEntry.
        return (AbstractEntry) new SvnVcsModel(wc, new LocalRoot(RepositoryPath.root, new RepoRoot(wc, null))).getRootEntry();
    }

    /**
     * A file of the model root's table, with the given status.
     */
    private static StatusEntry2 entry(AbstractEntry root, String name, NodeStatus2 status) {
        final StatusEntryBuilder builder = new StatusEntryBuilder();
        // The child path, context and location all come from the root, so the entry sits directly
        // in the root's table, whatever the file on disk holds.
        builder.setEntry(LocalRoot.child(root.getLocalRoot(), name), root.getContext(), (Location) root);
        // Only the status is set by hand; no file named by name needs to exist for isApplicable to
        // read it.
        builder.setNodeStatus(status);
        return builder.build();
    }

    /**
     * Stands for the main window's selection and context, which isApplicable does not read.
     */
    private static <T> T none(Class<T> type) {
        // Every call on the proxy returns FALSE when the method returns a primitive boolean, and
        // null otherwise. A method returning another primitive would fail when null is unboxed, so
        // this suits only interfaces whose called methods return objects or boolean.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, (proxy, method, args) -> method.getReturnType() == boolean.class ? Boolean.FALSE : null));
    }

    @Test
    public void addTakesTwoUnversionedFilesAtOnce() {
        // Neither test below writes a file, so each entry exists only in the model with the status
        // given.
        final AbstractEntry root = modelRoot();
        final AddMenuAction add = new AddMenuAction(none(ActionState.class), none(ActionContext.class));
        // Both targets unversioned: Add applies to the pair.
        assertTrue(add.isApplicable(ListTargets.of(Arrays.asList(entry(root, "a", NodeStatus2.UNVERSIONED), entry(root, "b", NodeStatus2.UNVERSIONED))), TargetSet.EMPTY));
        // One unversioned and one modified file: a single target that does not qualify makes Add
        // refuse the whole selection.
        assertFalse(add.isApplicable(ListTargets.of(Arrays.asList(entry(root, "a", NodeStatus2.UNVERSIONED), entry(root, "b", NodeStatus2.MODIFIED))), TargetSet.EMPTY));
    }

    @Test
    public void annotateTakesOneModifiedFileButNotTwo() {
        final AbstractEntry root = modelRoot();
        // Only the state and context get proxies; the nulls in the other slots are left untouched
        // on the isApplicable path this test takes.
        final AnnotateAction annotate = new AnnotateAction(none(ActionState.class), null, null, null, none(ActionContext.class), null, null, null, null);
        // One modified file is enough for Annotate.
        assertTrue(annotate.isApplicable(ListTargets.of(Collections.singletonList(entry(root, "a", NodeStatus2.MODIFIED))), TargetSet.EMPTY));
        // The same status on two files is refused, so the limit is on the count of targets and not
        // on their status.
        assertFalse(annotate.isApplicable(ListTargets.of(Arrays.asList(entry(root, "a", NodeStatus2.MODIFIED), entry(root, "b", NodeStatus2.MODIFIED))), TargetSet.EMPTY));
    }

    @Test
    public void addWithNeedsLockForEveryFileSetsItOnTheAddedFile() throws Exception {
        // A config separate from the shared client's, with FileDiffMode.EVERY_FILE set through
        // setListener.
        final SvnClientConfig config = SvnClientConfig.create();
        config.setListener(FileDiffMode.EVERY_FILE);
        final File file = new File(wc, "new.txt");
        // The file is written first so that the second adapter's checkout call has a file on disk
        // to act on.
        Files.write(file.toPath(), "new\n".getBytes(StandardCharsets.UTF_8));
        new SvnClientAdapter(null, config, AuthnCallbackSource.DEFAULT, new ClientStatistics(), new OfflineMode(false)).checkout(file, Depth3.INFINITY, false, false, false);
        // Reads the result through the shared client, so the property must be stored in the
        // working copy itself and not held only by the second adapter.
        assertTrue(client.getProperties(file).containsKey("svn:needs-lock"));
    }

    @Test
    public void aFileOfASiblingDirectoryWhoseNameStartsLikeTheRootsIsOutsideTheWorkingCopy() {
        // For a wc at /tmp/x/wc the file is /tmp/x/wc2/a.txt. Its path starts with the same
        // characters as the root, but it lies in a sibling folder, so the resolver must give null.
        assertNull(WorkingCopyPathResolver.create(wc, null).createDirectoryTarget(new File(wc.getPath() + "2", "a.txt"), NodeType.FILE));
    }

    @Test
    public void deletePhysicallyTakesAnUnversionedFile() {
        // A single unversioned file, given as a table selection with no directory targets.
        final DeleteAction delete = new DeleteAction(none(ActionState.class), none(ActionContext.class));
        assertTrue(delete.isApplicable(ListTargets.of(Collections.singletonList(entry(modelRoot(), "a", NodeStatus2.UNVERSIONED))), TargetSet.EMPTY));
    }

    @Test
    public void deletePhysicallyTakesAnUnversionedAndAnAddedDirectoryButNotAnUnchangedOne() throws Exception {
        // A committed directory, so its status is unchanged; it is the one case that must be
        // refused.
        committedDirectory("kept");
        final File unversioned = new File(wc, "tmp");
        // Created on disk only and never versioned; its two files make it non-empty.
        Files.createDirectory(unversioned.toPath());
        Files.write(new File(unversioned, "a.txt").toPath(), "a\n".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(unversioned, "b.txt").toPath(), "b\n".getBytes(StandardCharsets.UTF_8));
        final File added = new File(wc, "new");
        Files.createDirectory(added.toPath());
        // The checkout call on the new directory is how these tests put a directory under version
        // control without a commit.
        client.checkout(added, Depth3.INFINITY, false, false, false);
        final Context context = TestRepositories.newContext();
        final DeleteAction delete = new DeleteAction(none(ActionState.class), none(ActionContext.class));
        final java.util.List directories = scan(context).getChildren();
        // kept, tmp and new: scan joins each one to the root, and nothing else appears.
        assertEquals(3, directories.size());
        // Each directory as the Directories tree selects it
        for (Object directory : directories) {
            final String name = ((DirectoryNode) directory).getFileNode().getName();
            // Passes the directory as a tree target with an empty table selection. The expected
            // value is true for tmp and new and false for kept, and the directory name is the
            // assertion message, so a failure shows which directory went wrong.
            assertEquals(name, !name.equals("kept"), delete.isApplicable(ListTargets.of(Collections.emptyList()), TargetSet.of(Collections.singleton(directory))));
        }
        // Releases the Context taken above; a failed assertion skips this line.
        context.release();
    }

    @Test
    public void updateOfTheWorkingCopyRootFindsNoParentToUpdate() {
        // The model root has no parent inside the working copy, so the lookup gives null instead
        // of a directory above wc.
        assertNull(ActionHandler2.findParentDirectory(modelRoot()));
    }

    @Test
    public void commitOfADirectoryReadsItsDirectoryState() throws Exception {
        // The commit dialog is built for the selected nodes; a versioned directory is a FileNode2.
        final Method collectLocks = ChangeSetView.class.getDeclaredMethod("collectLocks", java.util.Set.class);
        // collectLocks is private, so it is made accessible before the reflective call.
        collectLocks.setAccessible(true);
        // Static call with a null receiver on a set holding only the unchanged root directory; the
        // result is false.
        assertEquals(false, collectLocks.invoke(null, Collections.singleton(modelRoot())));
    }

    @Test
    public void commitKeepsTheEnteredMessageAndGivesTheTemplateOnlyToAnEmptyOne() throws Exception {
        final LocalRoot root = new LocalRoot(RepositoryPath.root, new RepoRoot(wc, null));
        // Stores the log template as a property on the working-copy root, where the commit manager
        // looks it up for a root target.
        client.setPropertyOn(root, "tsvn:logtemplate", "template".getBytes(StandardCharsets.UTF_8), false);
        final Context context = TestRepositories.newContext();
        // Answers createClient with the test's Context and returns null from every other method.
        final ClientContext target = (ClientContext) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{ClientContext.class},
            (proxy, method, args) -> "createClient".equals(method.getName()) ? context : null);
        // Returns target from every method, whatever its name, so any session lookup leads to the
        // ClientContext proxy.
        final RepositoryContext2 session = (RepositoryContext2) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{RepositoryContext2.class},
            (proxy, method, args) -> target);
        // UI settings load from a file in the temporary folder; the other collaborators are
        // proxies or null, as far as prepareCommit's path allows.
        final ChooserContext chooser = new ChooserContext(none(RevisionListener.class), session, none(TextOutputProvider.class), none(FormatSource.class),
            new RepositoryLogCache(null), UiSettings.load(new File(folder.getRoot(), "ui.xml"), new HashSet()), null, none(ValueFormatter.class), none(Callbacks.class));
        // The commit dialog's manager in the free edition, as ChangeSetView builds it
        final CommitManager manager = new CommitManager(null, null, chooser, null, false, none(CommitEnvironment.class), null, null, null, none(Expirable.class));
        // The same URL twice for the item's two URL slots, so both change filters belong to one
        // root and one repository.
        final ItemKey key = new ItemKey(root, RepoUrl.parse("file:///repo"), RepoUrl.parse("file:///repo"), null);
        // Carries a message the user typed.
        final ChangeFilter entered = new ChangeFilter(Collections.emptySet(), Collections.emptySet(), null, key, new ChangeItemSet(), "my message", Collections.emptySet(), 0);
        // The same shape with a null message, the case in which the template applies.
        final ChangeFilter empty = new ChangeFilter(Collections.emptySet(), Collections.emptySet(), null, key, new ChangeItemSet(), null, Collections.emptySet(), 0);
        // Prepared one at a time, so the template lookup for the empty filter does not depend on
        // the entered one.
        manager.prepareCommit(Collections.singleton(entered));
        manager.prepareCommit(Collections.singleton(empty));
        // A typed message is kept as it stands.
        assertEquals("my message", entered.getLabel());
        // A null message is replaced by the property's value.
        assertEquals("template", empty.getLabel());
        context.release();
    }

    @Test
    public void theCommitOfANewDirectoryChecksItsUrlBelowTheWorkingCopysUrl() throws Exception {
        // Both levels exist on disk only; neither is versioned.
        Files.createDirectories(new File(wc, "new/deeper").toPath());
        final Context context = TestRepositories.newContext();
        // Builds new/deeper as local paths below the root without touching the working copy.
        final LocalRoot deeper = LocalRoot.child(LocalRoot.child(new LocalRoot(RepositoryPath.root, new RepoRoot(wc, null)), "new"), "deeper");
        // The expected URL is the root's URL with new/deeper appended, so the search must climb
        // two unversioned levels to the root and then add the path back.
        assertEquals(RepoUrl.parse(client.getInfo(wc).getUrl()).append(RepositoryPath.fromString("new/deeper")), PathResolver2.findUrlInAncestors(deeper, context));
        context.release();
    }

    @Test
    public void ignoreOfAFileInAModifiedVersionedDirectoryAsksNoParentQuestion() throws Exception {
        final File log = new File(wc, "a.log");
        Files.write(log.toPath(), "x\n".getBytes(StandardCharsets.UTF_8));
        // Gives the root a property change, so the directory holding a.log is modified while a.log
        // stays unversioned.
        client.setPropertyOn(new LocalRoot(RepositoryPath.root, new RepoRoot(wc, null)), "p", "v".getBytes(StandardCharsets.UTF_8), false);
        final Method hasUnversionedParent = IgnoreAction.class.getDeclaredMethod("hasUnversionedParent", FileStatusCache.class);
        hasUnversionedParent.setAccessible(true);
        // Run on a status cache of a.log alone; a versioned parent means there is no unversioned
        // parent to ask about.
        assertEquals(false, hasUnversionedParent.invoke(null, FileStatusCache.of(Collections.singletonList(log))));
    }

    @Test(timeout = 60000)
    public void ignorePatternsFieldWithoutALabelIsLaidOutByItsTextWidget() {
        // The display must exist before the Shell is created, and it is disposed even when the
        // assertion fails.
        SwtThreads.createDisplay("talvatra", null);
        try {
            // Built with a newline character and no label, so the dialog has only its text widget.
            final CharInputDialog field = new CharInputDialog('\n', new Shell());
            // Its layout control is the editor itself, which is why the two must be the same
            // object.
            assertSame(field.getEditorControl(), field.getControl());
        } finally {
            SwtThreads.disposeDisplay();
        }
    }

    @Test
    public void cleanupBreaksAStaleWorkingCopyLock() throws Exception {
        // Opens the working copy's SQLite database directly, in write mode.
        final SqlJetDb db = SqlJetDb.open(new File(wc, ".svn/wc.db"), true);
        try {
            // Inserts a lock row in a write transaction and commits it before close, so the
            // client's next status read sees the lock.
            db.beginTransaction(SqlJetTransactionMode.WRITE);
            db.getTable("WC_LOCK").insert(1L, "", -1L);
            db.commit();
        } finally {
            db.close();
        }
        // Checks that the inserted row really shows as a lock before the cleanup path runs.
        assertTrue(client.getStatus(wc).isLocked());
        // CleanUpOperation cleans each root up through this call.
        client.revert(wc);
        // The lock is gone after that call.
        assertFalse(client.getStatus(wc).isLocked());
    }

    @Test
    public void switchAndMergeAskNothingOnAStandardLayout() throws Exception {
        // A one-element array, because the lambda cannot assign a local variable.
        final boolean[] ran = {false};
        // A trunk URL with the default path matcher; the callback runs without any question being
        // asked.
        LayoutDismisser.findLayoutAndRun(new PathMatcher(), RepoUrl.parse("file:///repo/trunk"), null, null, false, () -> ran[0] = true);
        assertTrue(ran[0]);
    }

    /**
     * The working copy's tree as the program's local refresh scans it, its directories joined to
     * their parents as the ChangeApplier does.
     */
    private TreeNode scan(Context context) throws Exception {
        // A project root over wc with an empty project state, enough for the local refresh.
        final SvnProjectRoot project = new SvnProjectRoot("wc", wc, new LocalRoot(RepositoryPath.root, new RepoRoot(wc, null)), null,
            new ProjectState("wc", null, null, null, null, null, null, null, null));
        // Refreshes the whole tree at infinite depth from the repository root path, with no way to
        // cancel.
        project.refreshLocal(project.getRoot(), Collections.singletonList(new PathScope(RepositoryPath.root, Depth3.INFINITY)), false, context,
            CancelToken.NONE);
        final TreeNode root = TreeNode.fromModel(project);
        // Visits every entry; each visit joins the entry's files and directories into root, and
        // returning true keeps the walk going.
        root.visit(RepositoryPath.root, new Visitor() {
            @Override
            public boolean visit(FileNode2 entry, java.util.List files, java.util.List dirs, FileNode2 parent) {
                ChangeApplier.applyEntryChange(root, entry, files, dirs);
                return true;
            }
        });
        // The joined root, whose children are the working copy's top-level directories.
        return root;
    }

    private File committedDirectory(String name) throws Exception {
        // Creates the directory under wc and puts it under version control with the same checkout
        // call used for new files.
        final File directory = new File(wc, name);
        Files.createDirectory(directory.toPath());
        client.checkout(directory, Depth3.INFINITY, false, false, false);
        // Commits the whole working copy with the directory's name as the message, so anything
        // else scheduled at that point is committed too.
        client.commitSetNow(Collections.singleton(wc), Depth3.INFINITY, false, false, null, null, items -> name, null);
        // Brings wc to HEAD after the commit, so later scans and commands see the directory as
        // committed.
        client.updateRevisions(Collections.singleton(wc), Revision.HEAD, Depth3.INFINITY, false, false, false, false);
        return directory;
    }

    @Test
    public void removeEmptyDirectoriesOnTheUnchangedRootSchedulesAnEmptyDirectory() throws Exception {
        // Adds a.txt without committing it; only the empty directory is committed here.
        Files.write(new File(wc, "a.txt").toPath(), "a\n".getBytes(StandardCharsets.UTF_8));
        client.checkout(new File(wc, "a.txt"), Depth3.INFINITY, false, false, false);
        final File empty = committedDirectory("empty");
        final Context context = TestRepositories.newContext();
        // The scanned root as the single tree target.
        final TargetSet root = TargetSet.of(Collections.singleton(scan(context)));
        // Remove Empty Directories applies to the root when nothing is selected in the table.
        assertTrue(new RemoveEmptyDirsAction(none(ActionState.class), none(ActionContext.class)).isApplicable(ListTargets.of(Collections.emptyList()), root));
        // As RemoveEmptyDirsConfirm starts it once the search is confirmed
        new EmptyDirRemover(root.getSingleTarget().getRoot()).execute(context, none(ResultHandler2.class), new ChangeRecorder(), CommandRequest.EMPTY, CancelToken.NONE);
        // The empty committed directory is now scheduled for deletion.
        assertEquals(org.apache.subversion.javahl.types.Status.Kind.deleted, client.getStatus(empty).getNodeStatus());
        context.release();
    }

    @Test
    public void theCommitSearchRemovesAModifiedParentWhoseOnlySubdirectoryIsRemoved() throws Exception {
        // A committed directory that, after the steps below, becomes modified and loses its only
        // subdirectory.
        final File parent = committedDirectory("parent");
        final File sub = new File(parent, "sub");
        Files.createDirectory(sub.toPath());
        Files.write(new File(sub, "a.txt").toPath(), "a\n".getBytes(StandardCharsets.UTF_8));
        client.checkout(sub, Depth3.INFINITY, false, false, false);
        // Commits sub and its file, then updates to HEAD.
        client.commitSetNow(Collections.singleton(wc), Depth3.INFINITY, false, false, null, null, items -> "sub", null);
        client.updateRevisions(Collections.singleton(wc), Revision.HEAD, Depth3.INFINITY, false, false, false, false);
        final NodeFactory files = new RootResolver(Collections.singletonList(wc));
        // A property change on parent makes it modified.
        client.setPropertyOn(files.createTarget(parent, NodeType.DIR).getLocation(), "p", "v".getBytes(StandardCharsets.UTF_8), false);
        // The addFile call on sub, made after its commit, leaves sub removed from parent.
        client.addFile(sub, false, false);
        final Context context = TestRepositories.newContext();
        // As CommittablesSearch runs it with the removed and empty parents collected
        final CommitPlan plan = CommitPlan.create(new java.util.ArrayList<>(Collections.singletonList(files.createTarget(wc, NodeType.DIR).getLocation())), files,
            ConflictMode.INFINITY, false, false, false, true, true, false, false, false, null, context, CommandRequest.EMPTY, CancelToken.NONE);
        boolean emptyParent = false;
        // Looks for an EmptyParentItem whose file is parent; any other item is skipped.
        for (ChangeItem item : plan.getActions()) {
            emptyParent |= item instanceof EmptyParentItem && item.getPath().getFile().equals(parent);
        }
        // The modified parent whose only child is gone is listed for removal.
        assertTrue(emptyParent);
        context.release();
    }

    @Test
    public void relocateOnTheRootMovesItToACopyOfTheRepository() throws Exception {
        // The working-copy root as the single tree target.
        final Context context = TestRepositories.newContext();
        final TargetSet root = TargetSet.of(Collections.singleton(scan(context)));
        // Relocate applies to the root when nothing is selected in the table.
        assertTrue(new RelocateAction(none(ActionState.class), none(PropertyModelHolder.class), new PathMatcher(), none(ActionContext.class))
            .isApplicable(ListTargets.of(Collections.emptyList()), root));
        final RepoUrl from = RepoUrl.parse(client.getInfo(wc).getUrl());
        // A new local repository with the same UUID as the working copy's repository, so
        // relocating to it keeps the working copy valid.
        final RepoUrl to = RepoUrl.parse(SVNRepositoryFactory.createLocalRepository(folder.newFolder("copy"), client.getInfo(wc).getReposUUID(), true, false).toString());
        // As RelocateTask runs it with the URL the dialog was given
        new RelocateCommand2(root.getSingleTarget().getLocalRoot(), from, to, new RelocateHistory(), null)
            .execute(context, none(ResultHandler2.class), new ChangeRecorder(), CommandRequest.EMPTY, CancelToken.NONE);
        // The working copy's URL is now the copy's.
        assertEquals(to.toString(), client.getInfo(wc).getUrl());
        context.release();
    }

    @Test
    public void excludeOfASubdirectorySetsItsDepthToExclude() throws Exception {
        // The only directory at the top of the working copy, so it is child 0 of the scan.
        final File sub = committedDirectory("sub");
        final Context context = TestRepositories.newContext();
        final TargetSet directory = TargetSet.of(Collections.singleton(scan(context).getChildren().get(0)));
        // Exclude applies to one versioned subdirectory.
        assertTrue(new ExcludeItemsAction(none(ActionState.class), none(ActionContext.class)).isApplicable(ListTargets.of(Collections.emptyList()), directory));
        // The command the action runs once the question is answered
        final java.lang.reflect.Constructor<?> exclude = Class.forName("talvatra.ExcludeItemsAction$ExcludeCommand").getDeclaredConstructor(java.util.List.class);
        exclude.setAccessible(true);
        ((CommandExecutor) exclude.newInstance(Collections.singletonList(directory.getSingleTarget().getLocalRoot())))
            .execute(context, none(ResultHandler2.class), new ChangeRecorder(), CommandRequest.EMPTY, CancelToken.NONE);
        // The directory's depth is now exclude.
        assertEquals(org.apache.subversion.javahl.types.Depth.exclude, client.getInfo(sub).getDepth());
        context.release();
    }

    @Test
    public void theCommitReminderLeavesOutTheUnchangedWorkingCopyRoot() throws Exception {
        // Adds, commits and updates a.txt, then changes it, so the file is modified and the root
        // itself is unchanged.
        Files.write(new File(wc, "a.txt").toPath(), "a\n".getBytes(StandardCharsets.UTF_8));
        client.checkout(new File(wc, "a.txt"), Depth3.INFINITY, false, false, false);
        client.commitSetNow(Collections.singleton(wc), Depth3.INFINITY, false, false, null, null, items -> "a", null);
        client.updateRevisions(Collections.singleton(wc), Revision.HEAD, Depth3.INFINITY, false, false, false, false);
        Files.write(new File(wc, "a.txt").toPath(), "changed\n".getBytes(StandardCharsets.UTF_8));
        final Context context = TestRepositories.newContext();
        final TreeNode root = scan(context);
        // The entries the reminder names as committable but not selected, when all files are selected
        final Method filterCandidates = CommitHandler.class.getDeclaredMethod("filterCandidates", java.util.Set.class, java.util.Set.class,
            TreeNode.class, FileNode2.class, FilterMode.class, ChangeSetStore.class);
        filterCandidates.setAccessible(true);
        // Uses the node kinds and states for a non-partial commit, the root as both tree and node,
        // and upward directory filtering; the empty result shows the unchanged root is not named.
        assertEquals(Collections.emptySet(), filterCandidates.invoke(null, CommitOperation2.getNodeKinds(false), CommitOperation2.getStates(false),
            root, root.getNode(), FilterMode.DIRECTORIES_UP, null));
        context.release();
    }

    @Test(timeout = 60000)
    public void aFileUntickedAndTickedAgainInTheCommitDialogsFileListIsCommitted() throws Exception {
        // Two new files, added and committed together so that both can be modified afterwards.
        final File c = new File(wc, "c.txt");
        final File d = new File(wc, "d.txt");
        for (File file : Arrays.asList(c, d)) {
            Files.write(file.toPath(), "one\n".getBytes(StandardCharsets.UTF_8));
            client.checkout(file, Depth3.INFINITY, false, false, false);
        }
        client.commitSetNow(Collections.singleton(wc), Depth3.INFINITY, false, false, null, null, items -> "add", null);
        // Both files now differ from the committed text, so the dialog lists two rows.
        Files.write(c.toPath(), "two\n".getBytes(StandardCharsets.UTF_8));
        Files.write(d.toPath(), "two\n".getBytes(StandardCharsets.UTF_8));
        final Display display = SwtThreads.createDisplay("talvatra", null);
        try {
            // Sets up logging, icons and build information before the dialog is opened.
            DebugLogManager.install();
            AppIcons.initialize();
            BuildInfo2.initialize("talvatra", "Talvatra", "support@vendor.example", AppInfo.getInstance().getBuild().getDisplayVersion(), "talvatra", "Miratra");
            // Waits until the dialog's file table shows both files.
            final Table files = commitDialogFiles(folder, display, 2, c, d);
            // A click on the first file's box unticks it, a second click ticks it again
            final Rectangle box = files.getItem(0).getBounds(0);
            final Event click = new Event();
            click.button = 1;
            click.x = box.x + box.width / 2;
            click.y = box.y + box.height / 2;
            // Two mouse-downs on the same spot: the first unticks the file, the second ticks it
            // again.
            files.notifyListeners(SWT.MouseDown, click);
            files.notifyListeners(SWT.MouseDown, click);
            // Enters the commit message, then presses Commit.
            PreferencesToolsViewsTest.find(files.getShell(), StyledText.class, null).setText("c and d");
            PreferencesToolsViewsTest.click(PreferencesToolsViewsTest.find(files.getShell(), Button.class, "Commit"));
            // Pumps events until both files are back to normal, the state after a commit; the
            // test's timeout bounds the wait.
            MergeCompareJobsTest.pump(display, () -> client.getStatus(c).getNodeStatus() == Status.Kind.normal && client.getStatus(d).getNodeStatus() == Status.Kind.normal);
            assertEquals(Status.Kind.normal, client.getStatus(c).getNodeStatus());
            assertEquals(Status.Kind.normal, client.getStatus(d).getNodeStatus());
        } finally {
            SwtThreads.disposeDisplay();
        }
    }

    /**
     * The Commit dialog's Files page list, as the command server opens Repository > Commit... on
     * the paths, once the search for the committable files has filled it with the given rows.
     */
    static Table commitDialogFiles(TemporaryFolder folder, Display display, int rows, File... paths) throws Exception {
        // The command server needs the program jar set up in the folder.
        PreferencesToolsViewsTest.programJar(folder);
        final File settings = folder.newFolder("settings");
        // Builds the server context from settings and preferences in a new folder, with a callback
        // that ignores every file it gets.
        final CommandServerContext context = CommandServerContext.create(PreferencesToolsViewsTest.createContext(settings, PreferencesToolsViewsTest.loadPreferences(settings)),
            ServerSettings.load(new File(settings, "server-settings.xml"), new HashSet<>()), file -> { });
        // Starts the server and takes the port it listens on.
        final int port = CommandServerTest.startServer(context, AppPaths.createFrom(settings, settings, folder.getRoot()), folder.newFolder("monitor"));
        // Sends the commit request off the UI thread, so the display below can keep pumping while
        // the server opens the dialog.
        ForkJoinPool.commonPool().submit(() -> ServerIo.sendCommand(port, "commit", Arrays.stream(paths).map(File::getPath).toArray(String[]::new)));
        final Table[] files = {null};
        // Searches the Commit shell for its table on each pump until the table has exactly the
        // given number of rows.
        MergeCompareJobsTest.pump(display, () -> {
            final Shell dialog = PreferencesToolsViewsTest.findShell(display, "Commit");
            files[0] = dialog == null ? null : PreferencesToolsViewsTest.find(dialog, Table.class, null);
            return files[0] != null && files[0].getItemCount() == rows;
        });
        // Stays accurate when no dialog appeared: the count is then reported as zero instead of
        // failing on null.
        assertEquals(rows, files[0] == null ? 0 : files[0].getItemCount());
        return files[0];
    }
}
