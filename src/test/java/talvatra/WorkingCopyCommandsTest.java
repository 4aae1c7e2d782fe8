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

import org.apache.subversion.javahl.types.Revision;
import org.eclipse.swt.widgets.Shell;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.tmatesoft.sqljet.core.SqlJetTransactionMode;
import org.tmatesoft.sqljet.core.table.SqlJetDb;
import org.tmatesoft.svn.core.internal.io.fs.FSRepositoryFactory;
import org.tmatesoft.svn.core.io.SVNRepositoryFactory;

import com.miratra.app.gui.SwtThreads;

/**
 * The working-copy commands of the Repository menu and the command server, each on a working copy
 * of a local repository.
 */
public class WorkingCopyCommandsTest {
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    private SvnClientAdapter client;
    private File wc;

    @Before
    public void setUp() throws Exception {
        FSRepositoryFactory.setup();
        final RepoUrl url = RepoUrl.parse(SVNRepositoryFactory.createLocalRepository(folder.newFolder("repo"), true, false).toString());
        client = new SvnClientAdapter(null, SvnClientConfig.create(), AuthnCallbackSource.DEFAULT, new ClientStatistics(), new OfflineMode(false));
        wc = folder.newFolder("wc");
        client.updateFileRemote(url, wc, Revision.HEAD, Revision.HEAD, Depth3.INFINITY, false, false);
    }

    private AbstractEntry modelRoot() {
        return (AbstractEntry) new SvnVcsModel(wc, new LocalRoot(RepositoryPath.root, new RepoRoot(wc, null))).getRootEntry();
    }

    /**
     * A file of the model root's table, with the given status.
     */
    private static StatusEntry2 entry(AbstractEntry root, String name, NodeStatus2 status) {
        final StatusEntryBuilder builder = new StatusEntryBuilder();
        builder.setEntry(LocalRoot.child(root.getLocalRoot(), name), root.getContext(), (Location) root);
        builder.setNodeStatus(status);
        return builder.build();
    }

    /**
     * Stands for the main window's selection and context, which isApplicable does not read.
     */
    private static <T> T none(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, (proxy, method, args) -> method.getReturnType() == boolean.class ? Boolean.FALSE : null));
    }

    @Test
    public void addTakesTwoUnversionedFilesAtOnce() {
        final AbstractEntry root = modelRoot();
        final AddMenuAction add = new AddMenuAction(none(ActionState.class), none(ActionContext.class));
        assertTrue(add.isApplicable(ListTargets.of(Arrays.asList(entry(root, "a", NodeStatus2.UNVERSIONED), entry(root, "b", NodeStatus2.UNVERSIONED))), TargetSet.EMPTY));
        assertFalse(add.isApplicable(ListTargets.of(Arrays.asList(entry(root, "a", NodeStatus2.UNVERSIONED), entry(root, "b", NodeStatus2.MODIFIED))), TargetSet.EMPTY));
    }

    @Test
    public void deletePhysicallyTakesAnUnversionedFile() {
        final DeleteAction delete = new DeleteAction(none(ActionState.class), none(ActionContext.class));
        assertTrue(delete.isApplicable(ListTargets.of(Collections.singletonList(entry(modelRoot(), "a", NodeStatus2.UNVERSIONED))), TargetSet.EMPTY));
    }

    @Test
    public void updateOfTheWorkingCopyRootFindsNoParentToUpdate() {
        assertNull(ActionHandler2.findParentDirectory(modelRoot()));
    }

    @Test
    public void commitOfADirectoryReadsItsDirectoryState() throws Exception {
        // The commit dialog is built for the selected nodes; a versioned directory is a FileNode2.
        final Method collectLocks = ChangeSetView.class.getDeclaredMethod("collectLocks", java.util.Set.class);
        collectLocks.setAccessible(true);
        assertEquals(false, collectLocks.invoke(null, Collections.singleton(modelRoot())));
    }

    @Test
    public void ignoreOfAFileInAModifiedVersionedDirectoryAsksNoParentQuestion() throws Exception {
        final File log = new File(wc, "a.log");
        Files.write(log.toPath(), "x\n".getBytes(StandardCharsets.UTF_8));
        client.setPropertyOn(new LocalRoot(RepositoryPath.root, new RepoRoot(wc, null)), "p", "v".getBytes(StandardCharsets.UTF_8), false);
        final Method hasUnversionedParent = IgnoreAction.class.getDeclaredMethod("hasUnversionedParent", FileStatusCache.class);
        hasUnversionedParent.setAccessible(true);
        assertEquals(false, hasUnversionedParent.invoke(null, FileStatusCache.of(Collections.singletonList(log))));
    }

    @Test(timeout = 60000)
    public void ignorePatternsFieldWithoutALabelIsLaidOutByItsTextWidget() {
        SwtThreads.createDisplay("talvatra", null);
        try {
            final CharInputDialog field = new CharInputDialog('\n', new Shell());
            assertSame(field.getEditorControl(), field.getControl());
        } finally {
            SwtThreads.disposeDisplay();
        }
    }

    @Test
    public void cleanupBreaksAStaleWorkingCopyLock() throws Exception {
        final SqlJetDb db = SqlJetDb.open(new File(wc, ".svn/wc.db"), true);
        try {
            db.beginTransaction(SqlJetTransactionMode.WRITE);
            db.getTable("WC_LOCK").insert(1L, "", -1L);
            db.commit();
        } finally {
            db.close();
        }
        assertTrue(client.getStatus(wc).isLocked());
        // CleanUpOperation cleans each root up through this call.
        client.revert(wc);
        assertFalse(client.getStatus(wc).isLocked());
    }

    @Test
    public void switchAndMergeAskNothingOnAStandardLayout() throws Exception {
        final boolean[] ran = {false};
        LayoutDismisser.findLayoutAndRun(new PathMatcher(), RepoUrl.parse("file:///repo/trunk"), null, null, false, () -> ran[0] = true);
        assertTrue(ran[0]);
    }
}
