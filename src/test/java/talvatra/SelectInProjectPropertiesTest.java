/*
 * Three tests run against working components. The first builds a real repository and working copy
 * with a committed subdirectory, scans it into a tree, and checks that looking up and creating the
 * node for that directory reuse the child already in the tree. The second calls the property
 * setter with accepted, refused and forced values. The third builds the set-property dialog on an
 * SWT display with a proxy displayer and follows its radio buttons while the property name
 * changes.
 */
package talvatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import org.apache.subversion.javahl.SubversionException;
import org.apache.subversion.javahl.types.Revision;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Shell;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.miratra.app.gui.ShellSizeState;
import com.miratra.app.gui.SwtThreads;

/**
 * The command server's window actions select the path they were sent (a directory is found in the
 * scanned working copy and its tree node revealed), the property editor checks the values of
 * SVN-internal properties against its rows, and the set-or-delete property dialog keeps the chosen
 * action.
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
            // The empty repository is checked out into wc first, so the new directory is created
            // inside a working copy.
            client.updateFileRemote(url, wc, Revision.HEAD, Revision.HEAD, Depth3.INFINITY, false, false);
            Files.createDirectory(new File(wc, "sub").toPath());
            Files.write(new File(wc, "sub/inner.txt").toPath(), "inner\n".getBytes(StandardCharsets.UTF_8));
            client.checkout(new File(wc, "sub"), Depth3.INFINITY, false, false, false);
            client.commitSetNow(Collections.singleton(wc), Depth3.INFINITY, false, false, null, null, items -> "sub", null);

            final TreeNode tree = WorkingCopyViewTest.scan(wc, context);
            // The key is the path of sub relative to wc, under a root whose second argument is
            // null. The same key is used both for the lookup and for creating the node.
            final LocalRoot sub = new LocalRoot(RepositoryPaths.relativize(wc, new File(wc, "sub")), new RepoRoot(wc, null));
            final AbstractEntry found = NodeUtil.findNodeByRevision(Collections.singletonList(tree), sub, null);
            assertTrue(found instanceof FileNode2);
            assertEquals("sub", found.getName());
            final List children = tree.getChildren();
            assertEquals(1, children.size());
            // assertSame together with the unchanged child count shows that create returned the
            // node already in the tree rather than adding a second child for sub.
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
        // The rows come from a stream of two lines plus one record that holds svn:mime-type as
        // text/plain.
        final PropertyContent rows = new PropertyContent(() -> new ByteArrayInputStream("a\nb\n".getBytes(StandardCharsets.UTF_8)),
            Collections.singletonList(mimeType));
        PropertyEditDialog.setProperty(NodeType.FILE, "a.txt", "svn:eol-style", "native", rows, false);
        // Passing null instead of rows shows that svn:keywords is accepted with nothing to check
        // it against.
        PropertyEditDialog.setProperty(NodeType.FILE, "a.txt", "svn:keywords", "Id Date", null, false);
        try {
            // With the last argument false, an unknown eol-style value must throw
            // SubversionException. The same call with true below is expected to complete without
            // an exception.
            PropertyEditDialog.setProperty(NodeType.FILE, "a.txt", "svn:eol-style", "bogus", rows, false);
            fail("an unknown end-of-line style is refused");
        } catch (SubversionException expected) {
        }
        PropertyEditDialog.setProperty(NodeType.FILE, "a.txt", "svn:eol-style", "bogus", rows, true);
    }

    @Test
    public void theSetPropertyDialogShowsOneOfItsSetRadiosAndKeepsDeleteWhenTheNameChanges() {
        SwtThreads.createDisplay("talvatra", null);
        try {
            final Shell shell = new Shell();
            // The proxy returns the shell from getShell, false from any boolean method and null
            // from everything else, so the dialog can be built without any real dialog handling.
            final DialogDisplayer displayer = (DialogDisplayer) Proxy.newProxyInstance(DialogDisplayer.class.getClassLoader(),
                new Class[] {DialogDisplayer.class}, (p, method, args) -> method.getName().equals("getShell") ? shell : method.getReturnType() == boolean.class ? false : null);
            // The dialog gets a supplier whose inner supplier answers false, a fresh size state
            // for any key, and an empty list.
            final SetPropertyDialog dialog = new SetPropertyDialog(false, () -> () -> false, key -> new ShellSizeState(), displayer, Collections.emptyList());
            final Shell content = dialog.getShell();
            dialog.createContents(content);
            // The boolean radio shares the set-value radio's cell and is hidden while a valued name is entered.
            assertNull(PreferencesToolsViewsTest.find(content, Button.class, PropertyDialogStrings.getSetBooleanPropertyLabel()));
            final Button delete = PreferencesToolsViewsTest.find(content, Button.class, PropertyDialogStrings.getDeletePropertyLabel());
            // Delete is picked before the name is typed, so the test can check that changing the
            // name keeps that choice.
            PreferencesToolsViewsTest.click(delete);
            // The first Combo in the contents is taken to be the name field. Typing svn:executable
            // should replace the set-value radio with the boolean one.
            PreferencesToolsViewsTest.find(content, Combo.class, null).setText("svn:executable");
            assertTrue(delete.getSelection());
            assertNull(PreferencesToolsViewsTest.find(content, Button.class, LabelFactory.withColon(PropertyDialogStrings.getSetValueToLabel())));
            assertNotNull(PreferencesToolsViewsTest.find(content, Button.class, PropertyDialogStrings.getSetBooleanPropertyLabel()));
        } finally {
            SwtThreads.disposeDisplay();
        }
    }
}
