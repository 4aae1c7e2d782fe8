package talvatra;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.subversion.javahl.callback.LogMessageCallback;
import org.apache.subversion.javahl.types.Revision;
import org.apache.subversion.javahl.types.RevisionRange;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.tmatesoft.svn.core.internal.io.fs.FSRepositoryFactory;
import org.tmatesoft.svn.core.io.SVNRepositoryFactory;

public class SvnJobsTest {
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void checkoutAddCommitUpdateAndLogRunThroughTheClientAdapter() throws Exception {
        FSRepositoryFactory.setup();
        final RepoUrl url = RepoUrl.parse(SVNRepositoryFactory.createLocalRepository(folder.newFolder("repo"), true, false).toString());
        final SvnClientAdapter client = new SvnClientAdapter(null, SvnClientConfig.create(), AuthnCallbackSource.DEFAULT, new ClientStatistics(), new OfflineMode(false));
        final File first = folder.newFolder("first");
        final File second = folder.newFolder("second");
        client.updateFileRemote(url, first, Revision.HEAD, Revision.HEAD, Depth3.INFINITY, false, false);
        client.updateFileRemote(url, second, Revision.HEAD, Revision.HEAD, Depth3.INFINITY, false, false);

        final File file = new File(first, "a.txt");
        Files.write(file.toPath(), "one\n".getBytes(StandardCharsets.UTF_8));
        client.checkout(file, Depth3.INFINITY, false, false, false);
        client.commitSetNow(Collections.singleton(file), Depth3.INFINITY, false, false, null, null, items -> "add a", null);

        client.updateRevisions(Collections.singleton(second), Revision.HEAD, Depth3.INFINITY, false, false, false, false);
        assertEquals("one\n", new String(Files.readAllBytes(new File(second, "a.txt").toPath()), StandardCharsets.UTF_8));

        final List<String> messages = new ArrayList<>();
        final LogMessageCallback callback = (paths, revision, properties, hasChildren) -> messages.add(new String(properties.get("svn:log"), StandardCharsets.UTF_8));
        client.logRemote(url, Revision.HEAD, Collections.singletonList(new RevisionRange(Revision.getInstance(1), Revision.HEAD)), false, false, false, Collections.singleton("svn:log"), 0, callback);
        assertEquals(Collections.singletonList("add a"), messages);
    }
}
