/*
 * Integration tests that run command objects against a fresh Subversion repository and a working
 * copy of its root, both made in a temporary folder. Each test builds the history it needs through
 * the client directly, using the helpers write, commitFile, commit and checkout. It then runs one
 * command through run and checks files, properties, locks or conflict state through the client
 * afterwards. setUp must run before anything else, and tearDown releases the context when the test
 * ends.
 */
package talvatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.subversion.javahl.types.Revision;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs the command classes the actions and the command server hand to their runner, the way
 * OperationTask runs them: a Context, a CommandSession over a NodeRegistry and a ChangeRecorder.
 */
public class CommandJobsTest {
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    /**
     * Repository URL as a string; paths such as "/trunk" are appended to it directly.
     */
    private String root;
    private Context context;
    private SvnClientAdapter client;
    /**
     * Maps files to LocalRoot targets and is handed to commands and the session; JUnit makes a new
     * instance, and so a new registry, for every test.
     */
    private final NodeRegistry registry = new NodeRegistry();
    /**
     * Working copy of the repository root, checked out in setUp before any commit, so it starts at
     * revision 0.
     */
    private File wc;

    @Before
    public void setUp() throws Exception {
        // The start installs the debug log hub that every command's notifier chain ends in.
        DebugLogManager.install();
        root = TestRepositories.create(folder.newFolder("repo"));
        context = TestRepositories.newContext();
        client = context.createDefault();
        wc = checkout("wc");
    }

    @After
    public void tearDown() {
        context.release();
    }

    @Test
    public void checkoutBelowAProjectRootFetchesOnlyThePathDownToTheSource() throws Exception {
        final File sub = new File(wc, "trunk/sub");
        Files.createDirectories(sub.toPath());
        Files.write(new File(sub, "a.txt").toPath(), "one\n".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(wc, "trunk/b.txt").toPath(), "two\n".getBytes(StandardCharsets.UTF_8));
        client.checkout(new File(wc, "trunk"), Depth3.INFINITY, false, false, false);
        commit(wc, "trunk");

        final File target = new File(folder.getRoot(), "project");
        // The pair gives the source root/trunk/sub and the repository root. The checkout lands at
        // target with trunk/sub inside it, and trunk's other file b.txt is not fetched.
        run(new CheckoutJob(new RevisionPair(RepoUrl.parse(root + "/trunk/sub"), RepoUrl.parse(root)), null, target, Depth3.INFINITY, false));
        assertEquals("one\n", read(new File(target, "trunk/sub/a.txt")));
        assertFalse(new File(target, "trunk/b.txt").exists());
    }

    @Test
    public void checkoutIntoANonEmptyFolderAsksWhetherItIsAWorkingCopy() throws Exception {
        // As the checkout page asks before it offers to check out into a non-empty target.
        final File plain = folder.newFolder("plain");
        Files.write(new File(plain, "x.txt").toPath(), "x\n".getBytes(StandardCharsets.UTF_8));
        // A plain folder with a file is not a working copy, while wc is.
        assertEquals(Arrays.asList(false, true), Arrays.asList(FileLocator.isWorkingCopy(plain, context), FileLocator.isWorkingCopy(wc, context)));
    }

    @Test
    public void addSchedulesTheFileSoThatACommitStoresIt() throws Exception {
        final File a = write("a.txt", "one\n");
        // Schedules the file only; the commit and the fresh checkout prove that it reached the
        // repository.
        run(new AddCommand(roots(a), Depth3.INFINITY));
        commit(wc, "add a");
        assertEquals("one\n", read(new File(checkout("other"), "a.txt")));
    }

    @Test
    public void updateBringsTheCommittedChangeAndRecordsTheRevision() throws Exception {
        // Checked out before the commit, so other is still at revision 0 and the update has
        // something to bring.
        final File other = checkout("other");
        commitFile("a.txt", "one\n");
        final UpdateOptions2 options = UpdateOptions2.create(true);
        final List<Long> revisions = new ArrayList<>();
        run(new UpdateOperation(Collections.singletonList(new UpdateTarget(roots(other).get(0), options.getDepth())), options,
            (path, depth, revision, head) -> revisions.add(revision), registry, new PassThroughUpdatePipeline()));
        assertEquals("one\n", read(new File(other, "a.txt")));
        assertEquals(Collections.singletonList(1L), revisions);
    }

    @Test
    public void revertRestoresTheCommittedContent() throws Exception {
        final File a = commitFile("a.txt", "one\n");
        Files.write(a.toPath(), "two\n".getBytes(StandardCharsets.UTF_8));
        // Depth EMPTY reverts just the file itself.
        run(new RevertCommand(roots(a), Depth3.EMPTY, registry, false));
        assertEquals("one\n", read(a));
    }

    @Test
    public void switchPointsTheWorkingCopyAtTheBranch() throws Exception {
        final File trunk = new File(wc, "trunk");
        Files.createDirectory(trunk.toPath());
        Files.write(new File(trunk, "t.txt").toPath(), "t\n".getBytes(StandardCharsets.UTF_8));
        client.checkout(trunk, Depth3.INFINITY, false, false, false);
        commit(wc, "trunk");
        // Makes the branch by a repository-side copy of trunk at HEAD; the lambda supplies the
        // commit message.
        client.copyRevisionSources(Collections.singletonList(RepositoryTarget.of(RepoUrl.parse(root + "/trunk"), (Long) null)), Revision.HEAD, Revision.HEAD,
            RepoUrl.parse(root + "/branch"), false, false, null, items -> "branch", null);
        run(new SwitchOperation(roots(trunk).get(0), RepositoryTarget.of(RepoUrl.parse(root + "/branch"), (Long) null), null, Depth3.INFINITY, false, false, true, false,
            null, null, new ControlStateStore()));
        // After the switch, trunk's working-copy URL points at the branch.
        assertEquals(root + "/branch", client.getInfo(trunk).getUrl());
    }

    @Test
    public void renameMovesTheFileWithItsHistory() throws Exception {
        final File a = commitFile("a.txt", "one\n");
        final File b = new File(wc, "b.txt");
        // The true flag makes this copy a move: b.txt records a.txt as its copy source, and after
        // the commit a fresh checkout has b.txt but no a.txt.
        run(new CopyFileOperation(roots(a).get(0), LocalRoot.child(roots(wc).get(0), "b.txt"), true));
        assertEquals(root + "/a.txt", client.getInfo(b).getCopyFromUrl());
        commit(wc, "rename");
        final File other = checkout("other");
        assertEquals(Arrays.asList(false, "one\n"), Arrays.asList(new File(other, "a.txt").exists(), read(new File(other, "b.txt"))));
    }

    @Test
    public void removeDeletesTheFileFromTheRepositoryOnCommit() throws Exception {
        final File a = commitFile("a.txt", "one\n");
        run(new RemoveOperation(roots(a), true, false));
        // The file is deleted locally at once, before any commit.
        assertFalse(a.exists());
        commit(wc, "remove a");
        final File other = checkout("other");
        assertFalse(new File(other, "a.txt").exists());
    }

    @Test
    public void theCommandServerOffersRemoveForAModifiedFileButNotForTheWorkingCopyRoot() throws Exception {
        final File a = commitFile("a.txt", "one\n");
        Files.write(a.toPath(), "two\n".getBytes(StandardCharsets.UTF_8));
        // The no-arg constructor is not accessible, so reflection builds the instance whose
        // getState is checked.
        final Constructor<RemoveCommand> constructor = RemoveCommand.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        final Command remove = constructor.newInstance();
        // A modified file gets DEFAULT, while the working-copy root gets NO.
        assertEquals(ExecutionMode.DEFAULT, remove.getState(FileStatusCache.of(Collections.singletonList(a))));
        assertEquals(ExecutionMode.NO, remove.getState(FileStatusCache.of(Collections.singletonList(wc))));
    }

    @Test
    public void ignoreAddsThePatternToSvnIgnoreOfTheParent() throws Exception {
        final File log = write("build.log", "x\n");
        run(new IgnoreTargetsAction(roots(log), "*.log"));
        // The pattern lands on the parent folder wc; trim drops any trailing line break in the
        // stored value.
        assertEquals("*.log", property(wc, "svn:ignore").trim());
    }

    @Test
    public void propertySetWritesTheValueOnTheTargetOrOnTheFolderChildren() throws Exception {
        final File a = commitFile("a.txt", "one\n");
        run(new RecursivePropertySetTask(roots(a), "svn:eol-style", "LF", Depth3.EMPTY, true, false, registry));
        assertEquals("LF", property(a, "svn:eol-style"));

        // Not recursive: the folder's versioned files get the property, the folder itself and unversioned files do not.
        final File b = commitFile("b.txt", "two\n");
        write("c.txt", "three\n");
        run(new RecursivePropertySetTask(roots(wc), "p", "v", Depth3.FILES, false, false, registry));
        // Order is a, b, wc: both versioned files get "v" and the folder itself gets nothing.
        assertEquals(Arrays.asList("v", "v", null), Arrays.asList(property(a, "p"), property(b, "p"), property(wc, "p")));
    }

    @Test
    public void theEolStyleOfFilesWithAndWithoutTheStyleIsNotCommon() throws Exception {
        final File a = commitFile("a.txt", "one\n");
        final File b = commitFile("b.txt", "two\n");
        run(new RecursivePropertySetTask(roots(a), "svn:eol-style", "LF", Depth3.EMPTY, true, false, registry));
        // A proxy that returns null from every method stands for the SvnContext, so the answer
        // below comes from the files' own properties.
        final SvnContext svn = (SvnContext) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {SvnContext.class}, (proxy, method, args) -> null);
        // a has eol-style LF and b has none, so there is no common style and the result is null.
        assertNull(new EolStyleQuery(roots(a, b), svn, EolStyle.NATIVE).queryStyle(context, CommandRequest.EMPTY, ToggleFlag.create(true)));
    }

    @Test
    public void lockAndUnlockOfTheFileOrItsFolderTakeAndReleaseTheRepositoryLock() throws Exception {
        final File a = commitFile("a.txt", "one\n");
        // First round: lock the file, then unlock it through the statuses collected for the file
        // itself.
        run(new LockAction(roots(a), "mine", false, false, null, registry));
        assertNotNull(client.getInfo(a).getLock());
        run(new UnlockCommand(FileStatusCache.of(Collections.singletonList(a)).collectStatuses(registry), false, registry));
        assertNull(client.getInfo(a).getLock());

        // Second round: lock again with the fourth argument set, then unlock through the statuses
        // of the working-copy folder instead of the file; a's lock is still released.
        run(new LockAction(roots(a), "mine", false, true, null, registry));
        assertNotNull(client.getInfo(a).getLock());
        run(new UnlockCommand(FileStatusCache.of(Collections.singletonList(wc)).collectStatuses(registry), false, registry));
        assertNull(client.getInfo(a).getLock());
    }

    @Test
    public void resolveKeepsMineAndClearsTheTextConflict() throws Exception {
        // Builds a text conflict: other commits "theirs", wc changes a.txt to "mine" locally, then
        // updates.
        final File a = commitFile("a.txt", "one\n");
        final File other = checkout("other");
        Files.write(new File(other, "a.txt").toPath(), "theirs\n".getBytes(StandardCharsets.UTF_8));
        commit(other, "theirs");
        Files.write(a.toPath(), "mine\n".getBytes(StandardCharsets.UTF_8));
        client.updateRevisions(Collections.singleton(wc), Revision.HEAD, Depth3.INFINITY, false, false, false, false);
        assertTrue(client.getStatus(a).isConflicted());

        // MINE_FULL keeps the local text and clears the conflict.
        run(new ConflictResolver(roots(a), Depth3.EMPTY, ConflictVersion2.MINE_FULL, registry));
        assertEquals("mine\n", read(a));
        assertFalse(client.getStatus(a).isConflicted());
    }

    @Test
    public void resolveOfTheWorkingCopyRootClearsItsPropertyConflict() throws Exception {
        // Same setup for a property: the two working copies set different values of p on their
        // roots, and the update makes wc's root conflicted.
        final File other = checkout("other");
        client.setPropertyOn(roots(other).get(0), "p", "theirs".getBytes(StandardCharsets.UTF_8), false);
        commit(other, "theirs");
        client.setPropertyOn(roots(wc).get(0), "p", "mine".getBytes(StandardCharsets.UTF_8), false);
        client.updateRevisions(Collections.singleton(wc), Revision.HEAD, Depth3.INFINITY, false, false, false, false);
        assertTrue(client.getStatus(wc).isConflicted());

        run(new ConflictResolver(roots(wc), Depth3.EMPTY, ConflictVersion2.MERGED, registry));
        assertFalse(client.getStatus(wc).isConflicted());
    }

    @Test
    public void resolveOfAFolderTakesTheChosenCompanionOfAMergedFileAndDeletesTheCompanions() throws Exception {
        final File dir = new File(wc, "dir");
        Files.createDirectory(dir.toPath());
        final File a = new File(dir, "a.txt");
        Files.write(a.toPath(), "one\n".getBytes(StandardCharsets.UTF_8));
        client.checkout(dir, Depth3.INFINITY, false, false, false);
        commit(wc, "add dir");
        Files.write(a.toPath(), "merged\n".getBytes(StandardCharsets.UTF_8));
        // Hand-written companion files next to a.txt; each one's content is its own suffix, so the
        // final text shows which one was taken.
        for (String suffix : Arrays.asList(".base", ".local", ".repository")) {
            Files.write(new File(dir, "a.txt" + suffix).toPath(), (suffix + "\n").getBytes(StandardCharsets.UTF_8));
        }

        // THEIRS_FULL copies the ".repository" companion over a.txt and deletes all three
        // companions, leaving a.txt alone in dir.
        run(new ConflictResolver(roots(dir), Depth3.INFINITY, ConflictVersion2.THEIRS_FULL, registry));
        assertEquals(".repository\n", read(a));
        assertEquals(Collections.singletonList("a.txt"), Arrays.asList(dir.list()));
    }

    @Test
    public void createPatchWritesLocalAndRevisionChangesAsUnifiedDiff() throws Exception {
        final File a = commitFile("a.txt", "one\n");
        Files.write(a.toPath(), "two\n".getBytes(StandardCharsets.UTF_8));
        final File patch = new File(folder.getRoot(), "a.patch");
        // Diffs the local change against the base of wc.
        new PatchFileWriter(roots(wc).get(0), Depth3.INFINITY, patch, null).perform(context, CommandRequest.EMPTY, ToggleFlag.create(true));
        final String text = read(patch);
        assertTrue(text, text.contains("-one\n+two\n"));

        // commitFile made revision 1 and this commit makes revision 2, so the URL diff below
        // covers the same change from one to two.
        commit(wc, "two");
        final RepoUrl url = RepoUrl.parse(root + "/a.txt");
        new SaveDiffOperation(new PatchSettings(new ComparisonSpec(url, 1L, url, 2L, Depth3.INFINITY, false), null), patch)
            .perform(context, CommandRequest.EMPTY, ToggleFlag.create(true));
        // The file headers differ between a local and a URL diff, so only the text from the first
        // hunk marker on is compared.
        assertEquals(text.substring(text.indexOf("@@")), read(patch).substring(read(patch).indexOf("@@")));
    }

    @Test
    public void mergeBringsTrunkChangesIntoTheBranch() throws Exception {
        final File trunk = new File(wc, "trunk");
        Files.createDirectory(trunk.toPath());
        final File a = new File(trunk, "a.txt");
        Files.write(a.toPath(), "one\n".getBytes(StandardCharsets.UTF_8));
        client.checkout(trunk, Depth3.INFINITY, false, false, false);
        // Revisions: trunk is committed at 1, branch is copied at 2, "two" is committed at 3 and
        // "three" at 4.
        commit(wc, "trunk");
        client.copyRevisionSources(Collections.singletonList(RepositoryTarget.of(RepoUrl.parse(root + "/trunk"), (Long) null)), Revision.HEAD, Revision.HEAD,
            RepoUrl.parse(root + "/branch"), false, false, null, items -> "branch", null);
        Files.write(a.toPath(), "two\n".getBytes(StandardCharsets.UTF_8));
        commit(wc, "change");
        Files.write(a.toPath(), "three\n".getBytes(StandardCharsets.UTF_8));
        commit(wc, "change again");
        final File branch = checkout("branch", "/branch");

        final RepoUrl trunkUrl = RepoUrl.parse(root + "/trunk");
        // Merges trunk from revision 2 to 3, bringing only the "two" change into the branch.
        final MergeOperation merge = new MergeOperation(roots(branch).get(0), new MergeSpec(new ComparisonSpec(trunkUrl, 2L, trunkUrl, 3L, Depth3.INFINITY, false), null),
            false, true, false, new ControlStateStore());
        run(merge);
        assertEquals("two\n", read(new File(branch, "a.txt")));
        // The mergeinfo records revision 3 of trunk as merged.
        assertEquals("/trunk:3", property(branch, "svn:mergeinfo"));

        // Then merges revision 4 alone, which brings "three".
        run(new MergeRevisionCommand(roots(branch).get(0), new CopyFrom(trunkUrl, 4)));
        assertEquals("three\n", read(new File(branch, "a.txt")));
    }

    /**
     * Builds a fresh ChangeRecorder and a session over the shared registry and context, with a
     * progress sink that ignores every report. It then executes the command synchronously on the
     * test thread. Tests ignore the returned EdtRunnable.
     */
    private EdtRunnable run(CommandExecutor command) throws Exception {
        final ItemRoot progress = new ItemRoot() {
            @Override
            public void run(RunContext request, ChangeTarget target, String completionText, ExecutionListener listener) {
            }

            @Override
            public void setMessage(String message) {
            }

            @Override
            public void report(ChangeRecord change) {
            }

            @Override
            public void report(ChangeKind kind, ChangeTarget target, String message, MessageLevel level) {
            }

            @Override
            public void report(ChangeAction3 type, ChangeTarget target, String message, ChangeScope level) {
            }

            @Override
            public void finish(String message, boolean success) {
            }
        };
        final ChangeRecorder changes = new ChangeRecorder();
        // The context is handed over through a supplier, and both lists are empty.
        final CommandSession session = CommandSession.create(registry, () -> context, changes, progress, Collections.emptyList(), Collections.emptyList());
        return command.execute(context, session, changes, CommandRequest.EMPTY, ToggleFlag.create(true));
    }

    private List<LocalRoot> roots(File... files) {
        final List<LocalRoot> result = new ArrayList<>();
        for (File file : files) {
            // Registers each file in the shared registry and keeps only its location.
            result.add(registry.createTarget(file, null).getLocation());
        }
        return result;
    }

    private File checkout(String name) throws Exception {
        return checkout(name, "");
    }

    private File checkout(String name, String path) throws Exception {
        final File dir = new File(folder.getRoot(), name);
        // Fetches root plus path at HEAD, to full depth, into a new folder under the temporary
        // root.
        client.updateFileRemote(RepoUrl.parse(root + path), dir, Revision.HEAD, Revision.HEAD, Depth3.INFINITY, false, false);
        return dir;
    }

    private File write(String name, String text) throws Exception {
        final File file = new File(wc, name);
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    private File commitFile(String name, String text) throws Exception {
        final File file = write(name, text);
        // Paired with the commit below, this is how the helpers get a new local file into the
        // repository.
        client.checkout(file, Depth3.INFINITY, false, false, false);
        commit(wc, "add " + name);
        return file;
    }

    private void commit(File dir, String message) {
        // Commits everything below dir at full depth; the lambda supplies the message.
        client.commitSetNow(Collections.singleton(dir), Depth3.INFINITY, false, false, null, null, items -> message, null);
    }

    private String property(File file, String name) {
        final byte[] value = client.getFileContentOf(file, name, Revision.WORKING, false);
        // Null when the client returns no value for the name; otherwise the bytes are decoded as
        // UTF-8.
        return value == null ? null : new String(value, StandardCharsets.UTF_8);
    }

    /**
     * Reads the whole file and decodes it as UTF-8, matching how the tests write their files.
     */
    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
