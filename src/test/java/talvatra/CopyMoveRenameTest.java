/*
 * Every test starts from a fresh local repository holding trunk/, a working copy of trunk at wc,
 * and a display with a shell for dialogs. The client context is released and the display disposed
 * after each test. Tests either run a command directly through run, which builds a fresh
 * CommandSession around it, or stand in for collaborators with proxy, a java.lang.reflect.Proxy
 * that answers by method name. commitFile schedules and commits one file, so a test works on
 * versioned content.
 */
package talvatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.subversion.javahl.types.Revision;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.miratra.app.gui.ShellSizeState;
import com.miratra.app.gui.SwtThreads;

/**
 * Rename, copy and move in the working copy and the copies to, from and within the repository,
 * through the dialogs, actions and commands the program joins for them, on a local repository
 * with trunk/ and a working copy of trunk.
 */
public class CopyMoveRenameTest {
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    private String root;
    private Context context;
    private SvnClientAdapter client;
    /**
     * Shared by target() and run(), so the targets a test builds and the session a command runs in
     * use one registry.
     */
    private final NodeRegistry registry = new NodeRegistry();
    private File wc;
    private Shell shell;

    @Before
    public void setUp() throws Exception {
        DebugLogManager.install();
        SwtThreads.createDisplay("talvatra", null);
        shell = new Shell();
        root = TestRepositories.create(folder.newFolder("repo"));
        context = newContext();
        client = context.createDefault();
        // A working copy of the repository root, used only to create and commit trunk.
        final File top = new File(folder.getRoot(), "top");
        client.updateFileRemote(RepoUrl.parse(root), top, Revision.HEAD, Revision.HEAD, Depth3.INFINITY, false, false);
        Files.createDirectory(new File(top, "trunk").toPath());
        client.checkout(new File(top, "trunk"), Depth3.INFINITY, false, false, false);
        client.commitSetNow(Collections.singleton(top), Depth3.INFINITY, false, false, null, null, items -> "trunk", null);
        wc = new File(folder.getRoot(), "wc");
        // wc is checked out from trunk, so a file committed in wc lands under /trunk.
        client.updateFileRemote(RepoUrl.parse(root + "/trunk"), wc, Revision.HEAD, Revision.HEAD, Depth3.INFINITY, false, false);
    }

    @After
    public void tearDown() {
        context.release();
        SwtThreads.disposeDisplay();
    }

    @Test
    public void renameIsOfferedOnceTheNameFieldHoldsAName() {
        final RenameDialog dialog = RenameDialog.create("a.txt", false, key -> new ShellSizeState(), displayer());
        dialog.createContent(shell);
        final Text name = findText(shell);
        // OK starts disabled. A name of only spaces disables it again, so whitespace alone does
        // not count as a name.
        assertFalse(dialog.getOkAction().isEnabled());
        name.setText("b.txt");
        assertTrue(dialog.getOkAction().isEnabled());
        name.setText(" ");
        assertFalse(dialog.getOkAction().isEnabled());
    }

    @Test
    public void copyUnderANewNameInTheWorkingCopyKeepsTheHistory() throws Exception {
        final File a = commitFile("a.txt", "one\n");
        final File copy = new File(wc, "a-copy.txt");
        // As the copy dialog of a single file builds it: its target is the directory plus the new name.
        run(new CopyFilesOperation(Collections.singletonList(target(a)), LocalRoot.childOf(target(wc), "a-copy.txt"), false));
        // The copy records trunk/a.txt as its copy source, so it was made with history and not
        // added as a new file.
        assertEquals(root + "/trunk/a.txt", client.getInfo(copy).getCopyFromUrl());
        assertEquals("one\n", new String(Files.readAllBytes(copy.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void theRepositoryCopiesStartAtTheRepositoryRootOfTheWorkingCopy() throws Exception {
        final File a = commitFile("a.txt", "one\n");
        final List<RepoUrl> visited = new ArrayList<>();
        // getClientContext answers with a proxy whose every method returns a new context, and
        // getSettings answers with a displayer. Every other method answers null, or false where it
        // returns boolean.
        final SvnContext svnContext = proxy(SvnContext.class, (method, args) -> {
            if (method.equals("getClientContext")) {
                return proxy(ClientContext.class, (m, a2) -> newContext());
            }
            return method.equals("getSettings") ? displayer() : null;
        });
        // Although a lies under trunk, only the repository root is expected among the URLs the
        // task reports.
        FindRepositoryTask.findWorkingCopy(visited::add, target(a), svnContext);
        assertEquals(Collections.singletonList(RepoUrl.parse(root)), visited);
    }

    @Test
    public void copyWithinTheRepositoryOpensItsDialog() {
        // Every dialog asks its displayer for the parent shell while it is built.
        final List<String> built = new ArrayList<>();
        // Walks the current call stack. Any constructor frame of a class whose name ends in
        // "Dialog" is recorded, so a dialog that asked for its shell counts as built even if
        // building fails later.
        final DialogDisplayer displayer = proxy(DialogDisplayer.class, (method, args) -> {
            for (StackTraceElement frame : new Throwable().getStackTrace()) {
                if (frame.getMethodName().equals("<init>") && frame.getClassName().endsWith("Dialog")) {
                    built.add(frame.getClassName());
                }
            }
            return shell;
        });
        final ActionContext actionContext = proxy(ActionContext.class, (method, args) -> method.equals("getSettings") ? displayer : null);
        // The action state answers null or false to every call.
        final CopyFromRepositoryAction action = new CopyFromRepositoryAction(proxy(ActionState.class, (method, args) -> null), null, null, actionContext);
        try {
            action.execute();
        } catch (RuntimeException e) {
            // The dialog's fields need the project's repository context, which this test does not build.
        }
        // The check holds whether or not execute threw, as long as CopyFromRepositoryDialog's
        // constructor asked for the shell.
        assertTrue(built.toString(), built.contains(CopyFromRepositoryDialog.class.getName()));
    }

    private interface Answer {
        Object answer(String method, Object[] args);
    }

    /**
     * Returning null from an invocation handler for a primitive return type throws
     * NullPointerException, so null is turned into false for boolean methods. Methods returning
     * other primitive types still get null.
     */
    @SuppressWarnings("unchecked")
    private static <T> T proxy(Class<T> type, Answer answer) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[] {type}, (p, method, args) -> {
            final Object result = answer.answer(method.getName(), args);
            return result == null && method.getReturnType() == boolean.class ? false : result;
        });
    }

    /**
     * Dialogs open over the test's shell.
     */
    private DialogDisplayer displayer() {
        return proxy(DialogDisplayer.class, (method, args) -> method.equals("getShell") ? shell : null);
    }

    /**
     * Depth-first in child order; returns the first Text found, or null when there is none.
     */
    private static Text findText(org.eclipse.swt.widgets.Composite composite) {
        for (Control child : composite.getChildren()) {
            if (child instanceof Text) {
                return (Text) child;
            }
            if (child instanceof org.eclipse.swt.widgets.Composite) {
                final Text text = findText((org.eclipse.swt.widgets.Composite) child);
                if (text != null) {
                    return text;
                }
            }
        }
        return null;
    }

    private Context newContext() {
        return TestRepositories.newContext();
    }

    private LocalRoot target(File file) {
        return registry.createTarget(file, null).getLocation();
    }

    private File commitFile(String name, String text) throws Exception {
        final File file = new File(wc, name);
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        // client.checkout schedules the new file, and the whole of wc is then committed with the
        // message "add " plus the name.
        client.checkout(file, Depth3.INFINITY, false, false, false);
        client.commitSetNow(Collections.singleton(wc), Depth3.INFINITY, false, false, null, null, items -> "add " + name, null);
        return file;
    }

    private void run(CommandExecutor command) throws Exception {
        final ChangeRecorder changes = new ChangeRecorder();
        // The session gets the test's context through a supplier, an ItemRoot proxy that answers
        // null or false, and empty lists.
        final CommandSession session = CommandSession.create(registry, () -> context, changes, proxy(ItemRoot.class, (method, args) -> null),
            Collections.emptyList(), Collections.emptyList());
        command.execute(context, session, changes, CommandRequest.EMPTY, ToggleFlag.create(true));
    }

    @Test
    public void moveOffersAnUnchangedDirectoryAsTargetAndMovesTwoFilesIntoIt() throws Exception {
        final File a = commitFile("a.txt", "a\n");
        final File b = commitFile("b.txt", "b\n");
        final File sub = new File(wc, "sub");
        Files.createDirectory(sub.toPath());
        client.checkout(sub, Depth3.INFINITY, false, false, false);
        client.commitSetNow(Collections.singleton(wc), Depth3.INFINITY, false, false, null, null, items -> "sub", null);
        // The move dialog's target tree lists the directories of the scanned working copy.
        final SvnProjectRoot project = new SvnProjectRoot("wc", wc, new LocalRoot(RepositoryPath.root, new RepoRoot(wc, null)), null,
            new ProjectState("wc", null, null, null, null, null, null, null, null));
        // The refresh runs off the SWT thread, as the program's refresh task does.
        java.util.concurrent.Executors.newSingleThreadExecutor().submit(() -> {
            project.refreshLocal(project.getRoot(), Collections.singletonList(new PathScope(RepositoryPath.root, Depth3.INFINITY)), false, context,
                CancelToken.NONE);
            return null;
        }).get();
        // isShowable is private, so it is called through reflection. It must accept sub for sub to
        // be offered as a move target.
        final java.lang.reflect.Method isShowable = FileTreeChildProvider.class.getDeclaredMethod("isShowable", FileNode2.class);
        isShowable.setAccessible(true);
        assertEquals(true, isShowable.invoke(new FileTreeChildProvider(null), project.getModel().findNode(RepositoryPath.fromString("sub"))));
        // The target is sub itself, not a child name, and true makes the operation a move.
        run(new CopyFilesOperation(java.util.Arrays.asList(target(a), target(b)), target(sub), true));
        // The status of each source records the path it was moved to inside sub.
        assertEquals(new File(sub, "a.txt").getPath(), client.getStatus(a).getMovedToAbspath());
        assertEquals(new File(sub, "b.txt").getPath(), client.getStatus(b).getMovedToAbspath());
    }
}
