/*
 * Builds a local repository holding one file in two revisions, then checks that the remote session
 * from Context.open reads the latest revision, a directory listing and a file's history, and
 * commits a property change without a working copy. setUp makes the working copy and both commits
 * before each test, so every test starts at revision 2. tearDown releases the context the sessions
 * came from.
 */
package talvatra;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.subversion.javahl.ISVNRemote;
import org.apache.subversion.javahl.types.DirEntry;
import org.apache.subversion.javahl.types.Revision;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Jobs that reach the repository through the remote session (Context.open), which SVNKit's JavaHL
 * serves only natively.
 */
public class RemoteSessionTest {
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    private Context context;
    private RepoUrl url;

    @Before
    public void setUp() throws Exception {
        // Each test gets a new temporary folder and so a new repository, so revision numbers
        // always start from the empty revision 0.
        url = RepoUrl.parse(TestRepositories.create(folder.newFolder("repo")));
        context = TestRepositories.newContext();
        final SvnClientAdapter client = context.createDefault();
        final File wc = folder.newFolder("wc");
        client.updateFileRemote(url, wc, Revision.HEAD, Revision.HEAD, Depth3.INFINITY, false, false);
        final File file = new File(wc, "a.txt");
        Files.write(file.toPath(), "one\n".getBytes(StandardCharsets.UTF_8));
        client.checkout(file, Depth3.INFINITY, false, false, false);
        // The first commit creates revision 1 holding "one\n". The edit below makes revision 2,
        // which the tests read as head.
        client.commitSetNow(Collections.singleton(file), Depth3.INFINITY, false, false, null, null, items -> "add", null);
        Files.write(file.toPath(), "one\ntwo\n".getBytes(StandardCharsets.UTF_8));
        client.commitSetNow(Collections.singleton(file), Depth3.INFINITY, false, false, null, null, items -> "edit", null);
    }

    @After
    public void tearDown() {
        context.release();
    }

    @Test
    public void latestRevisionListingAndFileHistoryComeFromTheRepository() {
        // Two commits after the empty revision 0 give 2.
        assertEquals(2, SvnOps.latestRevision(url, context));

        final RemoteRepository repository = context.open(url);
        final Map dirents = new HashMap();
        // A null revision is passed, and the listing fills dirents keyed by entry name. The root
        // holds only a.txt.
        repository.getDirectory(null, RepositoryPath.root, DirEntry.Fields.all, dirents, null);
        assertEquals(Collections.singleton("a.txt"), dirents.keySet());
        // The size is the byte length of the second revision's text: "one\n" plus "two\n" is 4 + 4
        // = 8.
        assertEquals(8, ((DirEntry) dirents.get("a.txt")).getSize());

        final List<Long> revisions = new ArrayList<>();
        // Revisions 0 to 2 are asked for. The file does not exist in revision 0, so only 1 and 2
        // come back, in ascending order, each carrying a text delta.
        for (Object revision : repository.getPathLog(url.append(RepositoryPath.fromString("a.txt")), 0, 2, false)) {
            assertTrue(((ISVNRemote.FileRevision) revision).hasTextDelta());
            revisions.add(((ISVNRemote.FileRevision) revision).getRevision());
        }
        assertEquals(List.of(1L, 2L), revisions);
    }

    @Test
    public void aPropertyChangeIsCommittedWithoutAWorkingCopy() {
        final RemoteRepository repository = context.open(url);
        final RepositoryPath path = RepositoryPath.fromString("a.txt");
        final List<Long> committed = new ArrayList<>();
        // The edit is based on revision 2, the file's current revision, and sets only property p.
        // The callback records the revision number from the commit info.
        repository.commit(new AlterNodeEditAction(null, NodeType.FILE, path, 2, Collections.singletonMap("p", "v".getBytes(StandardCharsets.UTF_8))),
            Collections.singletonMap("svn:log", "set p".getBytes(StandardCharsets.UTF_8)), info -> committed.add(info.getRevision()), null, true);
        // A single callback carrying revision 3 shows that the commit created exactly one revision
        // above head.
        assertEquals(List.of(3L), committed);

        final Map properties = new HashMap();
        // The content stream is discarded. Only the property map is checked, keyed by name with
        // raw byte values.
        repository.getFile(null, path, new ByteArrayOutputStream(), properties);
        assertArrayEquals("v".getBytes(StandardCharsets.UTF_8), (byte[]) properties.get("p"));
    }
}
