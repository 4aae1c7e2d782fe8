/*
 * Builds a local file repository with trunk files and checks out trunk. A second repository
 * session, logged in as another user, locks a file. The lock refresh then runs twice through
 * refreshLocks, and lockOf reads each entry's lock status from the scanned model. context is
 * created inside the test and released after it.
 */
package talvatra;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.subversion.javahl.types.Revision;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.tmatesoft.svn.core.SVNURL;
import org.tmatesoft.svn.core.auth.BasicAuthenticationManager;
import org.tmatesoft.svn.core.internal.io.fs.FSRepositoryFactory;
import org.tmatesoft.svn.core.io.SVNRepository;
import org.tmatesoft.svn.core.io.SVNRepositoryFactory;

/**
 * Locks > Refresh on a working copy of trunk: a lock that another user holds on trunk/b.txt is
 * shown on the scanned entry, and gone after the next refresh once it is released.
 */
public class LockScanTest {
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    private Context context;

    @After
    public void tearDown() {
        context.release();
    }

    /**
     * Scans the working copy locally, then hands the root's scopes to fetchLocks as LockScanner does.
     */
    private static void refreshLocks(SvnProjectRoot root, Context context) throws Exception {
        // The local scan comes first so the model has entries that fetchLocks can update and
        // lockOf can find.
        WorkingCopyViewTest.scanLocally(root, context);
        // One scope at the repository path root with infinite depth covers the whole working copy.
        final List scopes = Collections.singletonList(new PathScope(RepositoryPath.root, Depth3.INFINITY));
        // collectPaths groups the scopes by root. Each result's key is the LocalRoot whose
        // getRoot() is passed on, and its paths are the scopes to fetch.
        for (AuthnResult result : (List<AuthnResult>) RefreshRemoteStateOperation.collectPaths(root, scopes, false)) {
            for (PathScope scope : (List<PathScope>) result.getPaths()) {
                // Each scope is fetched on its own, and every call must return false.
                assertEquals(false, root.fetchLocks(((LocalRoot) result.getKey()).getRoot(), Collections.singleton(scope), context, ToggleFlag.create(true)));
            }
        }
    }

    private static LockStatus lockOf(SvnProjectRoot root, String path) {
        return ((StatusEntry2) root.getModel().findEntry(RepositoryPath.fromString(path))).getLockStatus();
    }

    @Test
    public void refreshShowsTheLockOfAnotherUserAndDropsItOnceReleased() throws Exception {
        // Registers the file-based repository access, so the file: URL created below can be opened
        // by SVNRepositoryFactory.create.
        FSRepositoryFactory.setup();
        final SVNURL repositoryUrl = SVNRepositoryFactory.createLocalRepository(folder.newFolder("repo"), true, false);
        context = TestRepositories.newContext();
        final SvnClientAdapter client = context.createDefault();
        final File top = folder.newFolder("top");
        // Checks the empty repository root out into top, so trunk can be created there and
        // committed.
        client.updateFileRemote(RepoUrl.parse(repositoryUrl.toString()), top, Revision.HEAD, Revision.HEAD, Depth3.INFINITY, false, false);
        Files.createDirectories(new File(top, "trunk/d").toPath());
        for (String name : Arrays.asList("trunk/a.txt", "trunk/b.txt", "trunk/d/c.txt")) {
            Files.write(new File(top, name).toPath(), name.getBytes(StandardCharsets.UTF_8));
        }
        // Called on the new, unversioned trunk so that the commit of top below takes it with its
        // three files.
        client.checkout(new File(top, "trunk"), Depth3.INFINITY, false, false, false);
        client.commitSetNow(Collections.singleton(top), Depth3.INFINITY, false, false, null, null, items -> "files", null);
        final File wc = folder.newFolder("wc");
        // The working copy holds trunk only, so the repository path trunk/d/c.txt is d/c.txt in
        // the model.
        final RepoUrl trunk = RepoUrl.parse(repositoryUrl.appendPath("trunk", false).toString());
        client.updateFileRemote(trunk, wc, Revision.HEAD, Revision.HEAD, Depth3.INFINITY, false, false);

        // A separate session, not the client, so the lock belongs to a different user than the
        // working copy's.
        final SVNRepository other = SVNRepositoryFactory.create(repositoryUrl);
        // The name "other" with an empty password becomes the lock owner expected below.
        other.setAuthenticationManager(BasicAuthenticationManager.newInstance("other", new char[0]));
        // A null revision in the map locks the file without checking its base revision; false
        // means an existing lock is not stolen.
        other.lock(Collections.singletonMap("trunk/d/c.txt", null), "other's lock", false, null);

        // The project root is named "wc" and spans the whole working copy; its repository URL is
        // trunk.
        final SvnProjectRoot root = new SvnProjectRoot("wc", wc, new LocalRoot(RepositoryPath.root, new RepoRoot(wc, null)), trunk, null);
        refreshLocks(root, context);
        assertEquals(LockStatus.forOtherHolder("other"), lockOf(root, "d/c.txt"));
        // a.txt was never locked, so it stays NONE beside the locked file.
        assertEquals(LockStatus.NONE, lockOf(root, "a.txt"));

        // Unlocking needs the lock's token, read back from the repository with getLock.
        other.unlock(Collections.singletonMap("trunk/d/c.txt", other.getLock("trunk/d/c.txt").getID()), false, null);
        // A second refresh over the same model must clear the status the first one set.
        refreshLocks(root, context);
        assertEquals(LockStatus.NONE, lockOf(root, "d/c.txt"));
    }
}
