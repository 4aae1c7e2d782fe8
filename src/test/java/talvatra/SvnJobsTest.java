/*
 * Runs real Subversion operations through SvnClientAdapter against throwaway local repositories
 * made by TestRepositories.create inside a TemporaryFolder. Each test builds its own adapter and
 * working copies, then checks the repository state through files on disk, log messages,
 * working-copy info or blame results. The tests cover commit and update across two working copies,
 * branching with switch and blame, and local revert, rename and cleanup. Nothing is shared between
 * tests, and every file is removed with the temporary folder.
 */
package talvatra;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.subversion.javahl.callback.BlameCallback;
import org.apache.subversion.javahl.callback.LogMessageCallback;
import org.apache.subversion.javahl.types.Revision;
import org.apache.subversion.javahl.types.RevisionRange;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SvnJobsTest {
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void checkoutAddCommitUpdateAndLogRunThroughTheClientAdapter() throws Exception {
        final RepoUrl url = RepoUrl.parse(TestRepositories.create(folder.newFolder("repo")));
        // The adapter is built with a null first argument, a default client config, the default
        // authentication callbacks, fresh statistics and online mode, so no prompt ever blocks the
        // test.
        final SvnClientAdapter client = new SvnClientAdapter(null, SvnClientConfig.create(), AuthnCallbackSource.DEFAULT, new ClientStatistics(), new OfflineMode(false));
        final File first = folder.newFolder("first");
        final File second = folder.newFolder("second");
        // Both working copies are checked out from the same empty repository at HEAD, so a commit
        // from the first can later be pulled into the second.
        client.updateFileRemote(url, first, Revision.HEAD, Revision.HEAD, Depth3.INFINITY, false, false);
        client.updateFileRemote(url, second, Revision.HEAD, Revision.HEAD, Depth3.INFINITY, false, false);

        final File file = new File(first, "a.txt");
        Files.write(file.toPath(), "one\n".getBytes(StandardCharsets.UTF_8));
        // This call puts the new unversioned file under version control; without it the commit
        // below would have nothing to send and the second working copy would get no a.txt.
        client.checkout(file, Depth3.INFINITY, false, false, false);
        // The lambda supplies the commit message; "add a" is the exact text the log check below
        // expects.
        client.commitSetNow(Collections.singleton(file), Depth3.INFINITY, false, false, null, null, items -> "add a", null);

        // Updating the second working copy to HEAD fetches the file committed from the first one.
        client.updateRevisions(Collections.singleton(second), Revision.HEAD, Depth3.INFINITY, false, false, false, false);
        assertEquals("one\n", new String(Files.readAllBytes(new File(second, "a.txt").toPath()), StandardCharsets.UTF_8));

        final List<String> messages = new ArrayList<>();
        // Each log entry's svn:log revision property arrives as bytes and is decoded as UTF-8 into
        // the list.
        final LogMessageCallback callback = (paths, revision, properties, hasChildren) -> messages.add(new String(properties.get("svn:log"), StandardCharsets.UTF_8));
        // The range runs from revision 1 to HEAD, and only svn:log is requested; the fresh
        // repository holds just the one commit, so exactly one message is expected.
        client.logRemote(url, Revision.HEAD, Collections.singletonList(new RevisionRange(Revision.getInstance(1), Revision.HEAD)), false, false, false, Collections.singleton("svn:log"), 0, callback);
        assertEquals(Collections.singletonList("add a"), messages);
    }

    @Test
    public void branchSwitchAndAnnotateRunThroughTheClientAdapter() throws Exception {
        final String root = TestRepositories.create(folder.newFolder("repo"));
        final SvnClientAdapter client = new SvnClientAdapter(null, SvnClientConfig.create(), AuthnCallbackSource.DEFAULT, new ClientStatistics(), new OfflineMode(false));
        final File wc = folder.newFolder("wc");
        // The repository root is checked out, so trunk can be created as an ordinary directory
        // inside it.
        client.updateFileRemote(RepoUrl.parse(root), wc, Revision.HEAD, Revision.HEAD, Depth3.INFINITY, false, false);
        final File trunk = new File(wc, "trunk");
        Files.createDirectory(trunk.toPath());
        Files.write(new File(trunk, "a.txt").toPath(), "line\n".getBytes(StandardCharsets.UTF_8));
        client.checkout(trunk, Depth3.INFINITY, false, false, false);
        // Committing the trunk directory with infinite depth sends both the directory and a.txt in
        // revision 1.
        client.commitSetNow(Collections.singleton(trunk), Depth3.INFINITY, false, false, null, null, items -> "trunk", null);

        final RepoUrl branch = RepoUrl.parse(root + "/branch");
        // The server-side copy of trunk at HEAD to /branch makes the branch in revision 2; the
        // (Long) null cast picks the RepositoryTarget.of overload.
        client.copyRevisionSources(Collections.singletonList(RepositoryTarget.of(RepoUrl.parse(root + "/trunk"), (Long) null)), Revision.HEAD, Revision.HEAD,
            branch, false, false, null, items -> "branch", null);
        // The trunk directory of the working copy is switched to the branch URL, which getInfo
        // must then report.
        client.updateFromRemote(trunk, branch, Revision.HEAD, Revision.HEAD, Depth3.INFINITY, false, false, false, false, null);
        assertEquals(root + "/branch", client.getInfo(trunk).getUrl());

        final List<Long> revisions = new ArrayList<>();
        final BlameCallback callback = (line, revision, properties, mergedRevision, mergedProperties, mergedPath, text, localChange) -> revisions.add(revision);
        // Blame runs from revision 1 to HEAD on the branch's copy. The single line was written in
        // revision 1 and carried over by the copy in revision 2, so the one reported revision is
        // 1.
        client.blame(RepoUrl.parse(root + "/branch/a.txt"), Revision.HEAD, Revision.getInstance(1), Revision.HEAD, false, false, callback);
        assertEquals(Collections.singletonList(1L), revisions);
    }

    @Test
    public void revertRenameAndCleanupRunThroughTheClientAdapter() throws Exception {
        final RepoUrl url = RepoUrl.parse(TestRepositories.create(folder.newFolder("repo")));
        final SvnClientAdapter client = new SvnClientAdapter(null, SvnClientConfig.create(), AuthnCallbackSource.DEFAULT, new ClientStatistics(), new OfflineMode(false));
        final File wc = folder.newFolder("wc");
        client.updateFileRemote(url, wc, Revision.HEAD, Revision.HEAD, Depth3.INFINITY, false, false);
        final File a = new File(wc, "a.txt");
        Files.write(a.toPath(), "one\n".getBytes(StandardCharsets.UTF_8));
        client.checkout(a, Depth3.INFINITY, false, false, false);
        client.commitSetNow(Collections.singleton(a), Depth3.INFINITY, false, false, null, null, items -> "add a", null);

        // The file is modified locally, and the revert with empty depth on that file alone must
        // restore the committed text.
        Files.write(a.toPath(), "changed\n".getBytes(StandardCharsets.UTF_8));
        client.revertAll(Collections.singleton(a), Depth3.EMPTY, null);
        assertEquals("one\n", new String(Files.readAllBytes(a.toPath()), StandardCharsets.UTF_8));

        final File b = new File(wc, "b.txt");
        // After this call a.txt is gone and b.txt exists, so the call moves the file within the
        // working copy.
        client.addSources(Collections.singletonList(a), b, false, false, false, false, null);
        assertEquals(Arrays.asList(false, true), Arrays.asList(a.exists(), b.exists()));
        // The final revert of the whole working copy is only checked for not throwing.
        client.revert(wc);
    }
}
