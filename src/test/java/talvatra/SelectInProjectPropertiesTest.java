/*
 * Two checks. The first commits a directory into a fresh working copy, finds it in the scanned
 * node tree, and shows that asking for its directory node returns the existing child instead of
 * adding one. The second shows that setProperty validates svn: property values, refusing an
 * unknown end-of-line style unless its last flag is set. The first test owns a Context and
 * releases it in finally, whatever fails.
 */
package talvatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import org.apache.subversion.javahl.SubversionException;
import org.apache.subversion.javahl.types.Revision;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The command server's window actions select the path they were sent (a directory is found in the
 * scanned working copy and its tree node revealed), and the property editor checks the values of
 * SVN-internal properties against its rows.
 */
public class SelectInProjectPropertiesTest {
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aSentDirectoryIsFoundInTheWorkingCopyAndItsTreeNodeRevealed() throws Exception {
        final RepoUrl url = RepoUrl.parse(TestRepositories.create(folder.newFolder("repo")));
        final Context context = TestRepositories.newContext();
        try {
            final SvnClientAdapter client = context.createDefault();
            final File wc = folder.newFolder("wc");
            client.updateFileRemote(url, wc, Revision.HEAD, Revision.HEAD, Depth3.INFINITY, false, false);
            Files.createDirectory(new File(wc, "sub").toPath());
            Files.write(new File(wc, "sub/inner.txt").toPath(), "inner\n".getBytes(StandardCharsets.UTF_8));
            client.checkout(new File(wc, "sub"), Depth3.INFINITY, false, false, false);
            // Commits from the working copy root at infinite depth; the lambda ignores the items
            // it is given and always answers "sub".
            client.commitSetNow(Collections.singleton(wc), Depth3.INFINITY, false, false, null, null, items -> "sub", null);

            final TreeNode tree = WorkingCopyViewTest.scan(wc, context);
            // The path of sub relative to the working copy root, anchored at a RepoRoot for the
            // working copy with no second value; the same LocalRoot is both the search key and the
            // argument of create.
            final LocalRoot sub = new LocalRoot(RepositoryPaths.relativize(wc, new File(wc, "sub")), new RepoRoot(wc, null));
            final AbstractEntry found = NodeUtil.findNodeByRevision(Collections.singletonList(tree), sub, null);
            // The search answers with a FileNode2 carrying the directory's name.
            assertTrue(found instanceof FileNode2);
            assertEquals("sub", found.getName());
            final List children = tree.getChildren();
            assertEquals(1, children.size());
            // create hands back the child already in the tree, not a new node; the size check that
            // follows proves it added none.
            assertSame(children.get(0), DirectoryNode.create(tree, sub));
            assertEquals(1, tree.getChildren().size());
        } finally {
            context.release();
        }
    }

    @Test
    public void anEditedSvnPropertyIsCheckedAgainstTheDialogsRows() throws Exception {
        final ContentRecord mimeType = new ContentRecord();
        mimeType.setName("svn:mime-type");
        mimeType.setContent("text/plain".getBytes(StandardCharsets.UTF_8), false);
        // Rows for the dialog: a stream supplier yielding two lines, and a single svn:mime-type
        // record holding text/plain.
        final PropertyContent rows = new PropertyContent(() -> new ByteArrayInputStream("a\nb\n".getBytes(StandardCharsets.UTF_8)),
            Collections.singletonList(mimeType));
        // A valid eol-style with rows and a keywords value with no rows both pass without an
        // exception.
        PropertyEditDialog.setProperty(NodeType.FILE, "a.txt", "svn:eol-style", "native", rows, false);
        PropertyEditDialog.setProperty(NodeType.FILE, "a.txt", "svn:keywords", "Id Date", null, false);
        try {
            PropertyEditDialog.setProperty(NodeType.FILE, "a.txt", "svn:eol-style", "bogus", rows, false);
            fail("an unknown end-of-line style is refused");
        } catch (SubversionException expected) {
        }
        // With the last flag true the same value goes through without an exception, so that flag
        // switches the check off.
        PropertyEditDialog.setProperty(NodeType.FILE, "a.txt", "svn:eol-style", "bogus", rows, true);
    }
}
