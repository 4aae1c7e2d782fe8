/*
 * Commits one new file to a fresh repository, then builds the comparison of that file between
 * revision 0 and revision 1. buildComparisons passes the finished rows to the callback. The test
 * checks that the added file comes back as the only row, with right-side content and no left-side
 * file. The context is released in finally, so a failed assertion still frees it.
 */
package talvatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.subversion.javahl.types.Revision;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Show Changes of a revision in a log: the changes of a revision that adds a file.
 */
public class RevisionChangesTest {
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aRevisionThatAddsAFileShowsItWithNothingBefore() throws Exception {
        final RepoUrl url = RepoUrl.parse(TestRepositories.create(folder.newFolder("repo")));
        final Context context = TestRepositories.newContext();
        try {
            final SvnClientAdapter client = context.createDefault();
            final File wc = folder.newFolder("wc");
            client.updateFileRemote(url, wc, Revision.HEAD, Revision.HEAD, Depth3.INFINITY, false, false);
            Files.write(new File(wc, "a.txt").toPath(), "one\n".getBytes(StandardCharsets.UTF_8));
            client.checkout(new File(wc, "a.txt"), Depth3.EMPTY, false, false, false);
            // Committing the whole working copy creates revision 1, the first one after the empty
            // revision 0.
            client.commitSetNow(Collections.singleton(wc), Depth3.INFINITY, false, false, null, null, items -> "add", null);

            // The file did not exist before revision 1, so its left side is never fetched.
            final RepoUrl file = url.append(RepositoryPath.fromString("a.txt"));
            // The left side points at revision 0 and the right side at revision 1, the revision in
            // which the file first appears.
            final ComparedFile added = new ComparedFile(RepositoryPath.fromString("a.txt"), new CopyFrom(file, 0L), new CopyFrom(file, 1L));
            // The ADDED status marks the left side as absent, which is what the last assertion
            // checks.
            added.setStatus(ChangeAction2.ADDED);
            final List rows = new ArrayList();
            // The callback gathers every list of rows it is given and returns null.
            WorkingCopyCompare.buildComparisons(list -> {
                rows.addAll(list);
                return null;
            }, new RepositoryCacheHolder(), Collections.singleton(added), context, url, false, CommandRequest.EMPTY, CancelToken.NONE);

            // Exactly the one file passed in comes back, as the same object, and it is the only
            // row.
            assertEquals(Collections.singletonList(added), rows);
            assertTrue(added.hasRightContent());
            assertNull(added.getLeftContent().getFile());
        } finally {
            context.release();
        }
    }
}
