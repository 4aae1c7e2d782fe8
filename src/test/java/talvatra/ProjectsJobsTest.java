/*
 * Exercises the project features against real SWT widgets and a fresh Subversion repository built
 * for each test. The display is created once for the class. Each test gets a new repository URL, a
 * client context and an unopened shell. Since the tests run on the display thread, work that
 * finishes later is observed by loops that pump the event queue with dispatch(), sleep 10 ms and
 * check again, mostly up to 1000 rounds, before asserting. Shared helpers build application
 * contexts from a settings folder, find widgets by type, answer interface calls through reflection
 * proxies, and record dialogs instead of showing them.
 */
package talvatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.subversion.javahl.types.Revision;
import org.apache.subversion.javahl.types.Status;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Tree;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.miratra.app.gui.BoundsSettings;
import com.miratra.app.gui.SwtThreads;

/**
 * The project jobs: the project chooser, Manage As Project, the import behind Create Module, log
 * caches, Open and the project settings kept in the project list.
 */
public class ProjectsJobsTest {
    /**
     * JUnit makes this folder before each test and deletes it afterwards. newFolder throws when
     * the name already exists, so within one test each folder name can be made only once. That is
     * why appContext(), createBranch() and workingCopy() cannot be combined with a second folder
     * of the same name ("settings" or "wc").
     */
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    /**
     * URL of the test repository as TestRepositories.create returns it; tests append paths such as
     * "/trunk" or "/branches/b1" to it.
     */
    private String root;
    /**
     * Client context for the whole test; tearDown releases it, and run() hands it to every command
     * session it builds.
     */
    private Context context;
    /**
     * Default client of the context, used to check out, commit, update and read status when a test
     * prepares repository content or checks it.
     */
    private SvnClientAdapter client;
    /**
     * Node registry handed to each CommandSession that run() creates.
     */
    private final NodeRegistry registry = new NodeRegistry();
    /**
     * Parent shell for dialogs that displayer() and recordingDisplayer() show; it is never opened.
     */
    private Shell shell;

    @BeforeClass
    public static void createDisplay() {
        // Tests reach this display through Display.getCurrent(), so it has to belong to the thread
        // that runs the tests.
        SwtThreads.createDisplay("talvatra", null);
        AppIcons.initialize();
        // As after AppMain's start: a command's session looks for a status cache where the build's
        // name places it, and the repository browser's title names the program.
        BuildInfo2.initialize("talvatra", "Talvatra", "support@vendor.example", AppInfo.getInstance().getBuild().getDisplayVersion(), "talvatra", "Miratra");
    }

    @AfterClass
    public static void disposeDisplay() {
        // Runs once after every test of the class, when all their shells have been disposed or
        // left behind.
        SwtThreads.disposeDisplay();
    }

    @Before
    public void setUp() throws Exception {
        DebugLogManager.install();
        // A new repository in the "repo" folder for every test; root keeps its URL.
        root = TestRepositories.create(folder.newFolder("repo"));
        context = TestRepositories.newContext();
        client = context.createDefault();
        // Made on the current display but not opened; it only serves as the parent the recording
        // displayer reports.
        shell = new Shell(Display.getCurrent());
    }

    @After
    public void tearDown() {
        // Disposed before the context is released.
        shell.dispose();
        context.release();
    }

    @Test
    public void okInTheProjectChooserClosesWithTheChosenProject() throws Exception {
        // projects.xml does not exist yet at this point, and an empty set is passed as the second
        // argument.
        final ProjectList projects = ProjectList.load(new File(folder.getRoot(), "projects.xml"), new HashSet());
        final Project project = Project.create(folder.newFolder("wc"), new AppSettings2());
        project.setName("p");
        // The project goes in directly under the tree's root, so it is the tree's first row in the
        // chooser.
        projects.insertProject(project, projects.getTree());
        final WelcomePage page = new WelcomePage(projects, new BoundsSettings(), LocatorConfig.DEFAULT, displayer());
        final List<Integer> options = new ArrayList<>();
        // The page passes its closing option to this consumer; options therefore collects one
        // entry per close.
        page.show(options::add);
        final Tree tree = find(page.getShell(), Tree.class);
        // Tree.setSelection fires no SWT.Selection event, so the test sends one itself; only then
        // does the page's listener see the project and select its open-project option.
        tree.setSelection(tree.getItem(0));
        tree.notifyListeners(SWT.Selection, new org.eclipse.swt.widgets.Event());
        assertTrue(page.openProjectOption.isSelected());

        // The OK action is executed with a null event, as a toolbar or button would not be
        // involved here.
        page.getOkAction().execute(null);
        // Lets the page finish the close work it queued, so the options and selection are final
        // before the assertions.
        dispatch();
        // Exactly one close, with the option value 2 that the page passes for this case.
        assertEquals(Collections.singletonList(2), options);
        assertEquals(Collections.singletonList(project), page.getSelectedProjects());
    }

    @Test
    public void openProjectInTheProjectManagerClosesTheManager() throws Exception {
        final ProjectList projects = ProjectList.load(new File(folder.getRoot(), "projects.xml"), new HashSet());
        final Project project = Project.create(folder.newFolder("wc"), new AppSettings2());
        projects.insertProject(project, projects.getTree());
        final List<Project> activated = new ArrayList<>();
        // A proxy switcher: activate records its project and runs the Runnable passed as its
        // second argument right away. Every other method answers false when it returns boolean and
        // null otherwise, so a method returning another primitive type would fail on unboxing if
        // the dialog called it.
        final ProjectSwitcher switcher = (ProjectSwitcher) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {ProjectSwitcher.class},
            (proxy, method, args) -> {
                if (method.getName().equals("activate")) {
                    activated.add((Project) args[0]);
                    ((Runnable) args[1]).run();
                }
                return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
            });
        // Only getProjectList and getSizeSettings are answered; any other method of the context
        // returns null.
        final ProjectManagerContext managerContext = (ProjectManagerContext) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {ProjectManagerContext.class},
            (proxy, method, args) -> method.getName().equals("getProjectList") ? projects : method.getName().equals("getSizeSettings") ? new BoundsSettings() : null);
        final ProjectManagerDialog dialog = new ProjectManagerDialog(switcher, managerContext, displayer());
        dialog.show(option -> { });
        final Tree tree = find(dialog.getShell(), Tree.class);
        // If the first row has children, the project sits below it and its first child is chosen;
        // otherwise the first row is the project itself.
        tree.setSelection(tree.getItem(0).getItemCount() > 0 ? tree.getItem(0).getItem(0) : tree.getItem(0));
        tree.notifyListeners(SWT.Selection, new org.eclipse.swt.widgets.Event());

        // Open goes through the switcher's activate, whose callback runs at once, so the dialog
        // has already been disposed when execute returns.
        dialog.openAction.execute(null);
        assertEquals(Collections.singletonList(project), activated);
        assertTrue(dialog.isDisposed());
    }

    @Test
    public void theProjectManagerTakesAGroupDroppedIntoAFolderButNoFolderDroppedIntoAGroup() {
        // A root holding one named folder and one group, built without any dialog around them.
        final ObjectNode2 root = new ObjectNode2(ProjectFolder.createRoot());
        final ObjectNode2 folderNode = new ObjectNode2(ProjectFolder.createNamed("f"));
        final ObjectNode2 groupNode = new ObjectNode2(ProjectGroup.create());
        root.addChild(folderNode);
        root.addChild(groupNode);
        // No owner is passed; canDrop is checked only as a rule on the nodes.
        final ProjectDropListener listener = new ProjectDropListener(null);
        // The check depends on argument order: the same two nodes are accepted one way round and
        // refused the other way.
        assertTrue(listener.canDrop(groupNode, folderNode, 0));
        assertFalse(listener.canDrop(folderNode, groupNode, 0));
    }

    @Test
    public void manageAsProjectRefusesABlankName() throws Exception {
        final ProjectList projects = ProjectList.load(new File(folder.getRoot(), "projects.xml"), new HashSet());
        final AddProjectPanel panel = new AddProjectPanel(displayer(), new ProjectTypeProvider(projects), projects);
        panel.show(option -> { });
        // find returns the first Text in depth-first order, which here is the name field.
        final Text name = find(panel.getShell(), Text.class);
        // Two spaces only, which counts as blank.
        name.setText("  ");
        try {
            // edit must throw AppException for the blank name; if it returns, fail() ends the
            // test.
            panel.edit(null);
            fail();
        } catch (AppException expected) {
        }
        name.setText("p");
        // Once the name has a non-blank value, edit succeeds, and getPath gives back the name as
        // typed.
        panel.edit(null);
        assertEquals("p", panel.getPath());
    }

    /**
     * The Import dialog as Create Repository opens it for the new repository: its repository page
     * shows that URL, offers the recent ones and hands the URL on to the location page.
     */
    @Test
    public void theImportDialogsRepositoryPageShowsTheGivenUrlOffersTheRecentOnesAndHandsItOn() throws Exception {
        final AppContext app = appContext();
        final SvnFieldContext fields = fieldContext(app);
        // Commits branches/b1, so root + "/branches" exists as a directory the location page can
        // open.
        createBranch();
        final String other = root + "/branches";
        // Stored as a recent URL before the dialog is built, so the combo has it among its items.
        fields.getConfig().getSettings().addRecentUrl(RepoUrl.parse(other));
        final ProjectList projects = ProjectList.load(new File(folder.getRoot(), "projects.xml"), new HashSet());
        // The DeleteDialog class is the one that shows these import pages; it gets the root URL as
        // the given repository.
        final DeleteDialog dialog = new DeleteDialog(false, new ProjectTypeProvider(projects), RepoUrl.parse(root), fields, app.getCallbacks(), displayer());
        dialog.show(option -> { });
        // The first Text of the first page takes the directory to import; the folder is created so
        // the path exists.
        PreferencesToolsViewsTest.find(dialog.getShell(), Text.class, null).setText(folder.newFolder("module").getPath());
        PreferencesToolsViewsTest.click(PreferencesToolsViewsTest.find(dialog.getShell(), Button.class, "Next >"));
        dispatch();
        final Combo location = PreferencesToolsViewsTest.find(dialog.getShell(), Combo.class, null);
        // The repository page starts with the URL the dialog was given, not with the recent one.
        assertEquals(root, location.getText());
        assertTrue(Arrays.asList(location.getItems()).contains(other));
        // The recent URL is chosen, and the next page must open at that directory.
        location.setText(other);
        PreferencesToolsViewsTest.click(PreferencesToolsViewsTest.find(dialog.getShell(), Button.class, "Next >"));
        // The location page opens the URL the repository page handed on, at its directory.
        final Tree tree = PreferencesToolsViewsTest.find(dialog.getShell(), Tree.class, null);
        // Up to 500 rounds of roughly 10 ms each wait for the tree to read the repository and
        // select /branches. String.valueOf turns a missing selection datum into "null" instead of
        // throwing.
        for (int i = 0; i < 500 && !(tree.getSelectionCount() > 0 && "/branches".equals(String.valueOf(tree.getSelection()[0].getData()))); i++) {
            dispatch();
            Thread.sleep(10);
        }
        assertEquals("/branches", String.valueOf(tree.getSelection()[0].getData()));
        // The dialog's shell is not the test shell, so it is disposed here.
        dialog.getShell().dispose();
    }

    @Test
    public void importPutsTheDirectoryIntoTheRepositoryAndLeavesAWorkingCopyWithoutChanges() throws Exception {
        // Each file holds its own relative name as its content; the check on the second working
        // copy relies on that.
        final File dir = folder.newFolder("module");
        Files.createDirectory(new File(dir, "sub").toPath());
        for (String name : Arrays.asList("a.txt", "b.txt", "sub/c.txt")) {
            Files.write(new File(dir, name).toPath(), name.getBytes(StandardCharsets.UTF_8));
        }
        final RepoUrl url = RepoUrl.parse(root);
        final boolean[] finished = new boolean[1];
        // Checks out the repository root into the very directory that holds the files, at infinite
        // depth.
        final CheckoutJob checkout = new CheckoutJob(new RevisionPair(url, url), null, dir, Depth3.INFINITY, false);
        // ImportJob wraps the checkout job; the callback flips finished[0]. A one-element array is
        // used because the lambda can only capture effectively final variables.
        run(new CheckoutRunnableTask(new ImportJob(checkout, dir), () -> finished[0] = true)).runInEdt(displayer());
        // The callback has already run when runInEdt returns, so the job completes within that
        // call here.
        assertTrue(finished[0]);

        final File other = new File(folder.getRoot(), "other");
        // A second, independent checkout reads the imported content back from the repository.
        client.updateFileRemote(url, other, Revision.HEAD, Revision.HEAD, Depth3.INFINITY, false, false);
        assertEquals("sub/c.txt", new String(Files.readAllBytes(new File(other, "sub/c.txt").toPath()), StandardCharsets.UTF_8));
        final List<String> changed = new ArrayList<>();
        // The status callback collects each path it is called with; the working copy must report
        // none right after the import.
        client.status(dir, Depth3.INFINITY, false, false, false, false, null, (path, status) -> changed.add(path));
        assertEquals(Collections.emptyList(), changed);
    }

    @Test
    public void aLogCacheIsCreatedAndRebuiltAndGivesBackTheChangedPaths() throws Exception {
        final File wc = new File(folder.getRoot(), "wc");
        // updateFileRemote at HEAD makes the working copy of the repository root in wc.
        client.updateFileRemote(RepoUrl.parse(root), wc, Revision.HEAD, Revision.HEAD, Depth3.INFINITY, false, false);
        Files.write(new File(wc, "a.txt").toPath(), "one\n".getBytes(StandardCharsets.UTF_8));
        client.checkout(new File(wc, "a.txt"), Depth3.INFINITY, false, false, false);
        // The fresh repository holds only revision 0, so this commit is revision 1, which is the
        // range changedPaths asks for.
        client.commitSetNow(Collections.singleton(wc), Depth3.INFINITY, false, false, null, null, items -> "add a", null);

        final RepoUrl url = RepoUrl.parse(root);
        // A cache for the root URL in its own folder; both the incremental update and the full
        // rebuild must give the same changed paths.
        final SvnLogCache cache = new LogCacheRegistry(folder.newFolder("caches")).createCache(url, context, false);
        cache.update(url, context, progress());
        assertEquals(Collections.singletonList("a.txt"), changedPaths(cache, url));
        // Rebuild starts at revision 0 and passes null as its last argument, unlike the merge-info
        // test, which passes Boolean.TRUE.
        cache.rebuild(url, context, progress(), 0, null);
        assertEquals(Collections.singletonList("a.txt"), changedPaths(cache, url));
    }

    @Test
    public void aLogCacheBuiltWithMergeInfoStillGivesMergedRevisionsAfterAnUpdate() throws Exception {
        final RepoUrl url = RepoUrl.parse(root);
        final SvnLogCache cache = new LogCacheRegistry(folder.newFolder("caches")).createCache(url, context, false);
        // Rebuilt with Boolean.TRUE as the last argument, then updated, so the update must keep
        // what the rebuild stored.
        cache.rebuild(url, context, progress(), 0, Boolean.TRUE);
        cache.update(url, context, progress());
        final List<Long> revisions = new ArrayList<>();
        // Range 0 to 0 on path "" of a repository with no commits: the only entry is revision 0.
        cache.fetchLogRange(url, new String[] {""}, 0, 0, false, true, true, 0, false, entry -> revisions.add(entry.getRevision()), null, progress());
        assertEquals(Collections.singletonList(0L), revisions);
    }

    /**
     * A repository directory dropped on the Transactions view's tree, then OK in the dialog that opens.
     */
    @Test
    public void aRepositoryDirectoryDroppedOnTheTransactionsViewIsAddedAsAWatchedLocation() throws Exception {
        final AppContext app = appContext();
        // Every method of this listener answers the path matcher of the app context, whatever it
        // is called for.
        final RevisionListener frame = (RevisionListener) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {RevisionListener.class},
            (proxy, method, args) -> app.getPathMatcher());
        // The default displayer really shows the dialog, unlike recordingDisplayer, so the test
        // can click its OK button.
        final DialogDisplayer displayer = SwtThreads.getIdleTasks().getDefaultDisplayer();
        // The renderer factory gives proxies whose methods all return null; the tree only has to
        // exist as the adder's control.
        final SingleColumnTable tree = SingleColumnTable.create(shell, false, new Point(0, 0), owner -> (TreeNodeRenderer) Proxy.newProxyInstance(
            getClass().getClassLoader(), new Class[] {TreeNodeRenderer.class}, (proxy, method, args) -> null));
        final WatchedLocationAdder adder = WatchedLocationAdder.create(tree, null, app.createSvnContext(frame, displayer), displayer);
        // A new, empty list of additional locations; after OK, its first entry is the dropped
        // root.
        final TransactionLocationList locations = new TransactionSettings().getAdditionalLocations();
        adder.setLocations(locations);
        // One dropped node: the repository root at the test's URL.
        adder.drop(Collections.singletonList(new ObjectNode2(RootNode.create(RepoUrl.parse(root), null))));
        // Looked up right after drop returns, so the drop has opened the Add dialog without
        // blocking.
        final Shell add = PreferencesToolsViewsTest.findShell(Display.getCurrent(), DialogMessages.getAddTitle());
        dispatch();
        PreferencesToolsViewsTest.click(PreferencesToolsViewsTest.find(add, Button.class, "OK"));
        dispatch();
        // The added location's root is the dropped URL.
        assertEquals(RepoUrl.parse(root), ((WatchedLocation) locations.getLocations().get(0)).getRoot());
    }

    @Test
    public void openIsOfferedForSelectedFiles() throws Exception {
        final File wc = new File(folder.getRoot(), "wc");
        client.updateFileRemote(RepoUrl.parse(root), wc, Revision.HEAD, Revision.HEAD, Depth3.INFINITY, false, false);
        final File a = new File(wc, "a.txt");
        Files.write(a.toPath(), "one\n".getBytes(StandardCharsets.UTF_8));
        // Each collaborator is a stub that does nothing, so applicability depends only on the
        // targets passed in.
        final OpenFilesActionHandler open = new OpenFilesActionHandler(stub(ActionState.class), stub(ProjectWorkspace.class),
            stub(PropertySettingsHost.class), stub(ActionContext.class), stub(MessageEditorFactory.class));
        final StatusEntryBuilder entry = new StatusEntryBuilder();
        // An entry for a.txt, made at the repository root path with a.txt as its root file.
        entry.setEntry(new LocalRoot(RepositoryPath.root, new RepoRoot(a, null)), null, null);
        // The file is marked unversioned; Open is offered for it all the same.
        entry.setNodeStatus(NodeStatus2.UNVERSIONED);
        final ListTargets files = ListTargets.of(Collections.singletonList(entry.build()));
        // One selected file is enough for Open to be offered, while an empty list turns it off.
        assertTrue(open.isApplicable(files, TargetSet.EMPTY, SelectionState.EMPTY));
        assertFalse(open.isApplicable(ListTargets.EMPTY, TargetSet.EMPTY, SelectionState.EMPTY));
    }

    @Test
    public void openOnFilesThatNeedALockLocksOneWithItsCommentAndShowsTheOtherReadOnlyInTheOpenTool() throws Exception {
        final File wc = folder.newFolder("wc");
        client.updateFileRemote(RepoUrl.parse(root), wc, Revision.HEAD, Revision.HEAD, Depth3.INFINITY, false, false);
        final File a = new File(wc, "a.txt");
        final File b = new File(wc, "b.txt");
        for (File file : Arrays.asList(a, b)) {
            // Each file holds its own name, so the copy made by the Open tool shows which file was
            // opened last.
            Files.write(file.toPath(), file.getName().getBytes(StandardCharsets.UTF_8));
            client.checkout(file, Depth3.INFINITY, false, false, false);
            // svn:needs-lock is set on each file separately, with depth EMPTY, so both need a lock
            // after the commit.
            client.setPropertyOnAllNow(Collections.singleton(file), "svn:needs-lock", "*".getBytes(StandardCharsets.UTF_8), Depth3.EMPTY, null, false);
        }
        client.commitSetNow(Collections.singleton(wc), Depth3.INFINITY, false, false, null, null, items -> "a", null);
        final AppContext context = appContext();
        // The Open tool copies the file it is given.
        final File opened = new File(folder.getRoot(), "opened.txt");
        // Placed at index 0 of the tools list, so Open uses it first; "cp" copies the opened file
        // to opened.txt, which a later opening overwrites.
        context.getToolManager().getTools().add(0, ExternalTool.createWithStarter("Copy", "cp", "${filePath} " + opened.getPath(), true, Boolean.TRUE));
        // openWindow waits until the window has scanned the working copy.
        final ProjectFrame frame = openWindow(wc, context);
        for (File file : Arrays.asList(a, b)) {
            // Open on the file, as the Open action hands the selected files on.
            OpenFilesActionHandler.runWithConfirm(Collections.singletonList(new LocalRoot(RepositoryPath.root, new RepoRoot(file, null))),
                frame.getProjectSession(), frame, frame, context.getRevisions());
            // The prompt for the locked file appears asynchronously; awaitShell waits up to about
            // ten seconds.
            final Shell prompt = awaitShell(LockStrings.getLockFilesTitle());
            // The lock comment goes into the prompt's first StyledText.
            find(prompt, StyledText.class).setText("mine");
            // Lock & Edit, the prompt's default button, for a.txt; View Read-Only for b.txt.
            PreferencesToolsViewsTest.click(file == a ? prompt.getDefaultButton() : PreferencesToolsViewsTest.find(prompt, Button.class, "View Read-Only"));
            // Waits until opened.txt holds this file's name. For b.txt this tells its copy apart
            // from the one a.txt left behind.
            for (int i = 0; i < 1000 && !(opened.isFile() && file.getName().equals(new String(Files.readAllBytes(opened.toPath()), StandardCharsets.UTF_8))); i++) {
                dispatch();
                Thread.sleep(10);
            }
            assertEquals(file.getName(), new String(Files.readAllBytes(opened.toPath()), StandardCharsets.UTF_8));
        }
        // Only a.txt was locked, with the typed comment; b.txt, opened read-only, has no lock.
        assertEquals("mine", client.getInfo(a).getLock().getComment());
        assertNull(client.getInfo(b).getLock());
    }

    @Test
    public void aConflictedFileIsListedUncommittableAndTheOtherModifiedFileIsCommittedAlone() throws Exception {
        // a.txt and d.txt are each written with their own names and added; the commit below makes
        // them revision 1.
        final File wc = workingCopy("a.txt", "d.txt");
        final File a = new File(wc, "a.txt");
        final File d = new File(wc, "d.txt");
        client.commitSetNow(Collections.singleton(wc), Depth3.INFINITY, false, false, null, null, items -> "add", null);
        // a.txt changed in a second working copy and committed, then changed here too and updated
        final File other = folder.newFolder("other");
        client.updateFileRemote(RepoUrl.parse(root), other, Revision.HEAD, Revision.HEAD, Depth3.INFINITY, false, false);
        Files.write(new File(other, "a.txt").toPath(), "theirs\n".getBytes(StandardCharsets.UTF_8));
        // The second working copy's change to a.txt becomes revision 2.
        client.commitSetNow(Collections.singleton(other), Depth3.INFINITY, false, false, null, null, items -> "theirs", null);
        Files.write(a.toPath(), "mine\n".getBytes(StandardCharsets.UTF_8));
        Files.write(d.toPath(), "two\n".getBytes(StandardCharsets.UTF_8));
        // Updating to HEAD merges revision 2 into the locally changed a.txt, which leaves it
        // conflicted, while d.txt stays only locally modified.
        client.updateRevisions(Collections.singleton(wc), Revision.HEAD, Depth3.INFINITY, false, false, false, false);
        assertEquals(Status.Kind.conflicted, client.getStatus(a).getNodeStatus());
        // a.txt as its Conflict row and d.txt, without a.txt's side files; Commit is on the last page
        final Table files = WorkingCopyCommandsTest.commitDialogFiles(folder, Display.getCurrent(), 2, a, d);
        find(files.getShell(), StyledText.class).setText("d");
        PreferencesToolsViewsTest.click(PreferencesToolsViewsTest.find(files.getShell(), Button.class, "Next >"));
        // Commit sits on the last page, so Next has to come first; the commit is left to run while
        // the next line pumps events.
        PreferencesToolsViewsTest.click(PreferencesToolsViewsTest.find(files.getShell(), Button.class, "Commit"));
        // Pumps events until d.txt has been committed.
        MergeCompareJobsTest.pump(Display.getCurrent(), () -> client.getStatus(d).getNodeStatus() == Status.Kind.normal);
        assertEquals(Status.Kind.normal, client.getStatus(d).getNodeStatus());
        // The conflicted file was not committed along with d.txt.
        assertEquals(Status.Kind.conflicted, client.getStatus(a).getNodeStatus());
    }

    /**
     * With the dark theme, Log... of the main tool bar on the working copy's root, whose repository
     * has its log cache: once the focus has entered the log window's Revisions table, a redraw of
     * the table still paints its rows.
     */
    @Test
    public void withTheDarkThemeTheLogWindowsRevisionsTableStillPaintsItsRowsOnceItHasTheFocus() throws Exception {
        final Display display = Display.getCurrent();
        // The theme is applied before any window is made, so the log window is built with it.
        AppBootstrap.applyEditorTheme(display, "dark", "dark", "darkDefault");
        final File wc = workingCopy("a.txt");
        client.commitSetNow(Collections.singleton(wc), Depth3.INFINITY, false, false, null, null, items -> "add", null);
        final RepoUrl url = RepoUrl.parse(root);
        final File dir = folder.newFolder("settings");
        // The cache sits in the log-cache folder of the settings folder handed to the window's
        // context. Its lock is released right after creation.
        new LogCacheRegistry(new File(dir, "log-cache")).createCache(url, context, false).releaseLock();
        PreferencesToolsViewsTest.programJar(folder);
        // The context is built directly from the "settings" folder made above; appContext() would
        // try to make that folder a second time.
        final ProjectFrame frame = openWindow(wc, PreferencesToolsViewsTest.createContext(dir, PreferencesToolsViewsTest.loadPreferences(dir)));
        // Selects the working copy's root in the Directories tree, the target for Log....
        select(frame.getRepositoryModel().getTreeSelection(true).getTree(), 1);
        final List<ToolBar> bars = new ArrayList<>();
        PreferencesToolsViewsTest.collect(frame.getShell(), ToolBar.class, bars);
        // Every tool item titled "Log..." on any of the window's tool bars gets a selection event.
        for (ToolBar bar : bars) {
            for (ToolItem item : bar.getItems()) {
                if (item.getText().equals("Log...")) {
                    item.notifyListeners(SWT.Selection, new Event());
                }
            }
        }
        final List<Table> tables = new ArrayList<>();
        // Waits for the log shell, whose title is the URL in brackets followed by " - Log", to
        // exist and for its first table to have rows. The list is cleared each round so tables
        // from an earlier pass do not count.
        MergeCompareJobsTest.pump(display, () -> {
            final Shell log = PreferencesToolsViewsTest.findShell(display, "[" + url + "] - Log");
            tables.clear();
            if (log != null) {
                PreferencesToolsViewsTest.collect(log, Table.class, tables);
            }
            return !tables.isEmpty() && tables.get(0).getItemCount() > 0;
        });
        final Table revisions = tables.get(0);
        // forceFocus gives the table the focus even if another control would normally keep it.
        revisions.forceFocus();
        // The skin pass that the focus brings has run once the display is idle.
        MergeCompareJobsTest.pump(display, () -> revisions.isFocusControl() && !display.readAndDispatch());
        final int[] painted = new int[1];
        // Counts SWT.PaintItem events; after the redraw at least one row has to be painted.
        revisions.addListener(SWT.PaintItem, event -> painted[0]++);
        revisions.redraw();
        MergeCompareJobsTest.pump(display, () -> painted[0] > 0);
        assertTrue(painted[0] > 0);
    }

    @Test
    public void theCommitMessageHistoryOfTheProjectWindowAndTheCommandServerOffersTheLogAndJiraAsProfessionalSources() throws Exception {
        final File wc = new File(folder.getRoot(), "wc");
        client.updateFileRemote(RepoUrl.parse(root), wc, Revision.HEAD, Revision.HEAD, Depth3.INFINITY, false, false);
        final AppContext context = appContext();
        // A project window without a scan wait: its project session is needed only for its change
        // set's factories.
        final ProjectFrame frame = ProjectFrame.create(context);
        frame.prepareOpen();
        frame.setRoot(Project.create(wc, new AppSettings2()), null);
        // The command server's status source, with an empty set passed when server-settings.xml is
        // loaded and a file callback that does nothing.
        final SessionFactoryRegistry server = CommandServerContext.create(context, ServerSettings.load(new File(folder.getRoot(), "server-settings.xml"), new HashSet<>()), file -> { })
            .getStatusSource();
        // Both registries are checked in turn against the same two names.
        for (SessionFactoryRegistry sessions : List.of(frame.getProjectSession().getTarget().getChangeSet(), server)) {
            final List<String> names = new ArrayList<>();
            for (Object factory : sessions.getItems()) {
                // Each item must be a SessionFactoryCreator; a session is made for the working
                // copy's root and the repository root URL.
                final CommitSession session = ((SessionFactoryCreator) factory).createSession(new LocalRoot(RepositoryPath.root, new RepoRoot(wc, null)),
                    RepoUrl.parse(root), null, null, displayer());
                // An invalid session is marked with " (disabled)", so the names show each
                // session's state as well as its title.
                names.add(session.getName() + (session.isValid() ? "" : " (disabled)"));
            }
            // Both sessions are present in this order, and both are disabled.
            assertEquals(List.of("[Professional] Get from Log... (disabled)", "[Professional] Get from JIRA... (disabled)"), names);
        }
    }

    @Test
    public void aChangedProjectSettingIsKeptInTheSavedProjectList() throws Exception {
        final File file = new File(folder.getRoot(), "projects.xml");
        final ProjectList projects = ProjectList.load(file, new HashSet());
        final Project project = Project.create(folder.newFolder("wc"), new AppSettings2());
        projects.insertProject(project, projects.getTree());
        // The main window's file table keeps its sort order in the project's settings.
        project.getSettings().getUiSettings().getMainFrameFileTable().save(Collections.singletonList("state"), Collections.singletonList("state"),
            Collections.singletonList(new TableSortOrder("state", false)), "state");
        project.getSettings().getTextFileSettings().setEncoding("UTF-16");
        // Writes projects.xml; the load below reads it back into a fresh list.
        projects.save();

        // The first project of the freshly loaded tree; the file holds only this one.
        final Project loaded = (Project) ProjectList.load(file, new HashSet()).getTree().projects().iterator().next();
        assertEquals("UTF-16", loaded.getSettings().getTextFileSettings().getEncoding());
    }

    @Test
    public void aProjectListWithTheOlderSettingsKeyLoadsItsProjectsSettings() throws Exception {
        final File file = new File(folder.getRoot(), "projects.xml");
        final ProjectList projects = ProjectList.load(file, new HashSet());
        final Project project = Project.create(folder.newFolder("wc"), new AppSettings2());
        projects.insertProject(project, projects.getTree());
        project.getSettings().getTextFileSettings().setEncoding("UTF-16");
        projects.save();
        // An older project list keeps a project's settings under "uiSettings" as ProjectUISettings.
        final String saved = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        // Renames the settings entry in the saved XML to the older key and type, then loads that
        // text.
        Files.write(file.toPath(), saved.replace("key=\"settings\" type=\"@Settings\"", "key=\"uiSettings\" type=\"@ProjectUISettings\"").getBytes(StandardCharsets.UTF_8));

        final Project loaded = (Project) ProjectList.load(file, new HashSet()).getTree().projects().iterator().next();
        assertEquals("UTF-16", loaded.getSettings().getTextFileSettings().getEncoding());
    }

    @Test
    public void aWorkingCopyOutsideTheListIsFoundAgainWithItsSavedSettings() throws Exception {
        final File file = new File(folder.getRoot(), "projects.xml");
        final ProjectList projects = ProjectList.load(file, new HashSet());
        final File wc = folder.newFolder("wc");
        final Project project = Project.create(wc, new AppSettings2());
        // The window keeps a project that is not in the list as the last working copy.
        projects.setLastRecentlyUsedProject(project);
        project.getSettings().getUiSettings().getMainFrameFileTable().save(Collections.singletonList("state"), Collections.singletonList("state"),
            Collections.singletonList(new TableSortOrder("state", false)), "state");
        project.getSettings().getTextFileSettings().setEncoding("UTF-16");
        projects.save();

        // Looks up a path inside the working copy, wc/sub, which is never created, and still gets
        // the saved project with its settings.
        final Project found = ProjectLookup.findProjectFor(ProjectList.load(file, new HashSet()), new File(wc, "sub"));
        assertEquals("UTF-16", found.getSettings().getTextFileSettings().getEncoding());
        // The Settings dialog edits a clone of the settings and writes it back on OK.
        final CloneRunner edit = new CloneRunner(found.getSettings(), AppSettings2.createDefaults());
        ((AppSettings2) edit.getResult()).getTextFileSettings().setEncoding("UTF-8");
        // Copies the edited result back into the settings the runner was given.
        edit.writeResult();
        assertEquals("UTF-8", found.getSettings().getTextFileSettings().getEncoding());
    }

    private List<String> changedPaths(SvnLogCache cache, RepoUrl url) throws Exception {
        final List<String> paths = new ArrayList<>();
        // Asks for revision 1 only on path "", and adds every changed path of each entry to the
        // list in the order the cache returns them.
        cache.fetchRevisions(url, new String[] {""}, 1, 1, false, true, 0,
            entry -> ((List<PathEntry>) entry.getChangedPaths()).forEach(path -> paths.add(path.getPath())), false, progress());
        return paths;
    }

    private EdtRunnable run(CommandExecutor command) throws Exception {
        // Progress goes to a stub, so nothing is shown while the command runs.
        final ItemRoot progress = stub(ItemRoot.class);
        final ChangeRecorder changes = new ChangeRecorder();
        // A session on the test's registry and context, with empty lists for its last two
        // arguments.
        final CommandSession session = CommandSession.create(registry, () -> context, changes, progress, Collections.emptyList(), Collections.emptyList());
        // Executes with an empty request and a ToggleFlag created with true, and returns what
        // runInEdt is then called on.
        return command.execute(context, session, changes, CommandRequest.EMPTY, ToggleFlag.create(true));
    }

    private DialogDisplayer displayer() {
        // No list is passed, so dialogs are registered and shown over the test shell.
        return recordingDisplayer(shell, null);
    }

    /**
     * The repository browser as Switch's Browse button opens it for a file, made larger than it
     * starts.
     */
    @Test
    public void theSwitchBrowsersTreeAndTableTakeTheDialogsSpace() throws Exception {
        final SvnFieldContext fields = fieldContext(appContext());
        final RepositoryBrowserDialog browser = new RepositoryBrowserDialog(LocationTarget.createForUrl(RepoUrl.parse(root), null), false, true,
            fields.getSourceCache(), fields, displayer());
        browser.show(option -> {});
        // The shell is made larger than it starts; layout(true, true) makes every nested composite
        // lay out its children again for the new size.
        browser.getShell().setSize(1000, 700);
        browser.getShell().layout(true, true);
        final Rectangle area = browser.getShell().getClientArea();
        final int tree = find(browser.getShell(), Tree.class).getSize().x;
        final Point table = find(browser.getShell(), Table.class).getSize();
        // Tree and table together cover more than 90% of the client width. For a client area 1000
        // wide, 1000 * 9 / 10 = 900, so the sum must be at least 901.
        assertTrue(tree + table.x + " of " + area.width, tree + table.x > area.width * 9 / 10);
        // The table also takes more than half the client height.
        assertTrue(table.y > area.height / 2);
    }

    /**
     * The switch dialog on a directory, as SwitchAction opens it: Browse selects a branch
     * directory, which OK hands on as the switch target.
     */
    @Test
    public void switchBrowseSelectsABranchDirectoryToSwitchTo() throws Exception {
        createBranch();
        // The switch dialog on trunk, with revision info at revision 0 for the repository root,
        // and a supplier whose inner supplier answers true.
        final SwitchJob job = new SwitchJob(RepoUrl.parse(root + "/trunk"), RepoInfo.create(0, root, null), null, true, null, () -> () -> true,
            null, new SourcePanelFactory(fieldContext(appContext()), null, displayer()), null, displayer(), new ControlStateStore());
        job.setOkHandler(option -> {});
        // A path below the repository root; the browser opens it and selects it.
        PreferencesToolsViewsTest.find(job.getShell(), Text.class, null).setText("/branches/b1");
        browseAndSelectBranch(job.getShell());
        job.getOkAction().execute(null);
        // OK hands on the full URL of the branch as the switch target.
        assertEquals(RepoUrl.parse(root + "/branches/b1"), job.getRepositoryTarget().getUrl());
    }

    /**
     * The merge dialog on a working copy's root directory, as MergeFromBranchAction opens it: Browse
     * selects a branch directory to merge from.
     */
    @Test
    public void mergeBrowseSelectsABranchDirectoryToMergeFrom() throws Exception {
        // createBranch gives the working copy of the root and commits branches/b1, the directory
        // the browser selects.
        final File wc = createBranch();
        final AppContext app = appContext();
        // Answers getExpirable with the app's value, boolean methods with false and every other
        // method with null.
        final ActionContext actions = (ActionContext) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {ActionContext.class},
            (proxy, method, args) -> method.getName().equals("getExpirable") ? app.getExpirable() : method.getReturnType() == boolean.class ? false : null);
        final SvnFieldContext fields = fieldContext(app);
        final MergeSettings2 merges = new MergeSettings2();
        final PatchUrlsSettings patches = new PatchUrlsSettings();
        // The settings owner answers by return type: the shared merge settings, the shared patch
        // URL settings, or null.
        final MergeFromBranchPage page = new MergeFromBranchPage(RepositoryTarget.of(RepoUrl.parse(root + "/trunk"), (Long) null),
            new ChangeTarget(new LocalRoot(RepositoryPath.ROOT, new RepoRoot(wc, null)), true), TestRepositories::newContext, actions, () -> () -> true,
            (MergeSettingsOwner) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {MergeSettingsOwner.class},
                (proxy, method, args) -> method.getReturnType() == MergeSettings2.class ? merges : method.getReturnType() == PatchUrlsSettings.class ? patches : null),
            fields.createPresenter(actions), displayer(), null, null, null, new SourcePanelFactory(fields, null, displayer()),
            new ChangeTracker(), new ControlStateStore());
        page.show(option -> {});
        // The combo takes the full branch URL, not a path as in the switch test.
        PreferencesToolsViewsTest.find(page.getShell(), Combo.class, null).setText(root + "/branches/b1");
        browseAndSelectBranch(page.getShell());
        // Cancel closes the page; the test checks the selection only through
        // browseAndSelectBranch's assertions.
        page.getCancelAction().execute(null);
    }

    @Test
    public void aProjectOpenedBesideAnOpenOneGetsAWindowThatIsShown() throws Exception {
        final AppContext context = appContext();
        final SettingsStore projects = context.getSettingsStore();
        // The store as AppMain joins it: its window factory makes a project window.
        final SettingsStore store = new SettingsStore(projects.getProjectList(), projects.getSettings(), projects.getAppSettings(),
            LocatorConfig.DEFAULT, () -> ProjectFrame.create(context), projects.getLabelFormatter(), projects.getSizeSettings());
        // Asking for a workspace makes the window, and it is visible before the test sees it.
        final ProjectWorkspace window = store.getWorkspace();
        assertTrue(window.getParentFrame().isVisible());
        // The shown window without a project is the one the next project goes to.
        assertSame(window, store.getWorkspace());
    }

    @Test
    public void theLastAuthorColumnOfAnOpenedProjectShowsTheAuthorsWithItsFirstRefresh() throws Exception {
        final File wc = folder.newFolder("wc");
        client.updateFileRemote(RepoUrl.parse(root), wc, Revision.HEAD, Revision.HEAD, Depth3.INFINITY, false, false);
        final File file = new File(wc, "a.txt");
        Files.write(file.toPath(), "a\n".getBytes(StandardCharsets.UTF_8));
        client.checkout(file, Depth3.INFINITY, false, false, false);
        client.commitSetNow(Collections.singleton(wc), Depth3.INFINITY, false, false, null, null, items -> "a", null);
        // Updating to HEAD after the commit brings the committed revision and its author into the
        // working copy's information.
        client.updateRevisions(Collections.singleton(wc), Revision.HEAD, Depth3.INFINITY, false, false, false, false);
        final AppContext context = appContext();
        // A project whose file table showed Last Author when the program last ended
        final Project project = Project.create(wc, new AppSettings2());
        // Saves Name and Last Author as the table's columns, with no sort order, before the window
        // opens the project.
        project.getSettings().getUiSettings().getMainFrameFileTable().save(List.of("Name", "Last Author"), List.of("Name", "Last Author"), null, null);
        final ProjectFrame frame = ProjectFrame.create(context);
        frame.prepareOpen();
        frame.setRoot(project, null);
        // Up to 1000 rounds wait until the window's project state exists and reports that the scan
        // is done.
        for (int i = 0; i < 1000 && (frame.getProjectState() == null || !frame.getProjectState().isScanned()); i++) {
            dispatch();
            Thread.sleep(10);
        }
        // The first root of the state is a DriveApplicability that holds the file model.
        final VcsModel2 model = ((DriveApplicability) frame.getProjectState().getRoots().get(0)).getModel();
        // The column's text for a.txt is the author the client reports for its last change.
        assertEquals(client.getInfo(file).getLastChangedAuthor(), new LastAuthorColumn().getText(model.findEntry(RepositoryPath.fromString("a.txt"))));
    }

    /**
     * A project root that is a plain directory is left out of the project's state with its change
     * target, so targets and roots still match.
     */
    @Test
    public void aProjectRootThatIsNoWorkingCopyIsLeftOutWithItsTarget() throws Exception {
        final File wc = workingCopy();
        final Project project = Project.create(wc, new AppSettings2());
        // Two roots: the working copy and a plain folder made with no checkout in it.
        project.setRoots(new FileSet(Arrays.asList(wc, folder.newFolder("plain"))));
        final ProjectFrame frame = ProjectFrame.create(appContext());
        frame.prepareOpen();
        frame.setRoot(project, null);
        for (int i = 0; i < 1000 && (frame.getProjectState() == null || !frame.getProjectState().isScanned()); i++) {
            dispatch();
            Thread.sleep(10);
        }
        final List<File> targets = new ArrayList<>();
        for (Object target : frame.getProjectState().getChangeTargets()) {
            targets.add(((ChangeTarget) target).getFile());
        }
        // The plain folder is dropped from the roots, and its change target with it, so both lists
        // have one entry.
        assertEquals(1, frame.getProjectState().getRoots().size());
        assertEquals(Collections.singletonList(wc), targets);
    }

    /**
     * The window title names the branch of a project's working copy as soon as the presenter, joined
     * as ProjectFrame joins it, hears of the project's state.
     */
    @Test
    public void theTitleOfAProjectOnABranchNamesTheBranchWithTheFirstEventOfItsState() throws Exception {
        createBranch();
        final File wc = folder.newFolder("b1");
        // The working copy is made from the branch URL, not from the root.
        client.updateFileRemote(RepoUrl.parse(root + "/branches/b1"), wc, Revision.HEAD, Revision.HEAD, Depth3.INFINITY, false, false);
        final AppContext app = appContext();
        // Adds the layout found for the branch URL to the path matcher, so the branch is
        // recognised in the title.
        app.getPathMatcher().add(app.getPathMatcher().findLayout(RepoUrl.parse(root + "/branches/b1"), false, null));
        final ProjectFrame frame = openWindow(wc, app);
        final List<String> titles = new ArrayList<>();
        // Records each title passed to setTitle, answers getShell with the project window's shell,
        // boolean methods with false, and everything else with null.
        final ViewFrame window = (ViewFrame) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{ViewFrame.class}, (proxy, method, args) -> {
            if (method.getName().equals("setTitle")) {
                titles.add((String) args[0]);
            }
            return method.getName().equals("getShell") ? frame.getShell() : method.getReturnType() == boolean.class ? false : null;
        });
        final ChangesPresenter presenter = new ChangesPresenter(window, frame, frame.fileTableController, frame.selectionViewModel, null,
            app.getPathMatcher(), app.getRecentProjects(), new License(), frame.getActionContext());
        // One state event, then pending events run and the presenter is disposed, so the titles
        // are final.
        presenter.handleEvent(frame.getProjectState());
        dispatch();
        presenter.dispose();
        // The last title set names the branch, framed by " - " on both sides; on failure, the
        // message lists every title.
        assertTrue(titles.toString(), titles.get(titles.size() - 1).contains(" - branch 'b1' - "));
    }

    /**
     * Transactions > Configure Watched URLs and Show Additional Watched URLs are licensed: the free
     * edition's window has both disabled.
     */
    @Test
    public void theTransactionsConfigureAndAdditionalLocationsAreDisabledWithoutALicence() throws Exception {
        final File wc = folder.newFolder("wc");
        client.updateFileRemote(RepoUrl.parse(root), wc, Revision.HEAD, Revision.HEAD, Depth3.INFINITY, false, false);
        final ProjectFrame frame = openWindow(wc, appContext());
        // Both commands exist in the window's binder but are not ready without a licence.
        assertFalse(frame.getCommandBinder().getCommand(ActionIds.windowsTransactionConfigure).isReady());
        assertFalse(frame.getCommandBinder().getCommand(ActionIds.windowsTransactionShowAdditionalLocations).isReady());
    }

    @Test
    public void aSubdirectoryOpenedAtTheStartIsSelectedInTheDirectoriesAfterTheFirstRefresh() throws Exception {
        final File wc = folder.newFolder("wc");
        client.updateFileRemote(RepoUrl.parse(root), wc, Revision.HEAD, Revision.HEAD, Depth3.INFINITY, false, false);
        // Both levels are made at once; checkout on sub then adds sub and sub/deep.
        assertTrue(new File(wc, "sub/deep").mkdirs());
        client.checkout(new File(wc, "sub"), Depth3.INFINITY, false, false, false);
        final ProjectFrame frame = ProjectFrame.create(appContext());
        frame.prepareOpen();
        // The root WorkingCopyOpener hands on for a start with WC/sub/deep
        final LocalRoot deep = new LocalRoot(RepositoryPath.fromString("sub/deep"), new RepoRoot(wc, null));
        // The project is the whole working copy, while the start root names sub/deep.
        frame.setRoot(Project.create(wc, new AppSettings2()), deep);
        final RepositoryModel directories = frame.getRepositoryModel();
        // Waits until the Directories tree's selected node is the node for sub/deep.
        for (int i = 0; i < 1000 && (directories.getSelectedElement() == null || !deep.equals(((FileTreeNode) directories.getSelectedElement()).getLocalRoot())); i++) {
            dispatch();
            Thread.sleep(10);
        }
        assertEquals(deep, ((FileTreeNode) directories.getSelectedElement()).getLocalRoot());
    }

    @Test
    public void aDragOverTheDirectoriesTreeUsesTheTreesAutoExpandEffect() throws Exception {
        final Control directories = ProjectFrame.create(appContext()).getRepositoryModel().getTreeSelection(true).getTree();
        // SWT stores the DropTarget in the control's data under DND.DROP_TARGET_KEY when it is
        // created for that control, which is how the test reaches it.
        assertTrue(((DropTarget) directories.getData(DND.DROP_TARGET_KEY)).getDropTargetEffect() instanceof TreeAutoExpandEffect);
    }

    /**
     * The revision chooser of a project on trunk, as Update's Select... opens it, with the standard
     * layout and a tag copied from trunk in revision 2.
     */
    @Test
    public void theRevisionChooserNamesTheRevisionATagWasCopiedFrom() throws Exception {
        final File wc = folder.newFolder("wc");
        client.updateFileRemote(RepoUrl.parse(root), wc, Revision.HEAD, Revision.HEAD, Depth3.INFINITY, false, false);
        final File trunk = new File(wc, "trunk");
        final RepoUrl trunkUrl = RepoUrl.parse(root + "/trunk");
        // Both directories are made, and both must be new.
        assertTrue(trunk.mkdir() && new File(wc, "tags").mkdir());
        Files.write(new File(trunk, "a.txt").toPath(), "1".getBytes(StandardCharsets.UTF_8));
        client.checkout(trunk, Depth3.INFINITY, false, false, false);
        client.checkout(new File(wc, "tags"), Depth3.INFINITY, false, false, false);
        // The first commit adds trunk, tags and a.txt as revision 1. The commit of "2" is revision
        // 2, the copy of trunk@2 to tags/t2 is revision 3, and the commit of "4" is revision 4, so
        // each text matches its revision number.
        for (String text : List.of("1", "2", "4")) {
            Files.write(new File(trunk, "a.txt").toPath(), text.getBytes(StandardCharsets.UTF_8));
            client.commitSetNow(Collections.singleton(wc), Depth3.INFINITY, false, false, null, null, items -> text, null);
            if (text.equals("2")) {
                // Copies trunk as it was in revision 2 to tags/t2 directly in the repository.
                client.copyRevisionSources(Collections.singletonList(RepositoryTarget.of(trunkUrl, 2L)), Revision.getInstance(2), Revision.getInstance(2),
                    RepoUrl.parse(root + "/tags/t2"), false, false, null, items -> "tag", null);
            }
        }
        final AppContext app = appContext();
        // Adds the layout found for trunk, so the chooser knows which directories hold tags.
        app.getPathMatcher().add(app.getPathMatcher().findLayout(trunkUrl, false, null));
        final ProjectFrame frame = openWindow(trunk, app);
        // The chooser context as ProjectFrame makes it, and the source Update's dialog gives it
        final ChooserContext chooser = app.createChooserContext(frame, frame, frame, stub(ValueFormatter.class));
        final WorkingCopyContext source = new WorkingCopyContext(chooser);
        // The revision of trunk is left open, so the chooser lists its whole history.
        source.setRevision(RepositoryTarget.create(trunkUrl, null));
        LogBrowser.createDetachedBrowser(source, chooser, displayer(), null).addListener(revision -> {});
        // The chooser's title names the directory by its last segment.
        final Shell dialog = awaitShell("Revisions for trunk");
        // The chooser loads the log once it is activated
        dialog.forceActive();
        final Table table = find(dialog, Table.class);
        final List<String> shown = new ArrayList<>();
        // Rebuilds the list of first-column texts each round, until revisions 4, 2 (named by tag
        // t2) and 1 appear newest first.
        for (int i = 0; i < 1000 && !shown.equals(List.of("4", "t2 (2)", "1")); i++) {
            dispatch();
            Thread.sleep(10);
            shown.clear();
            for (TableItem item : table.getItems()) {
                shown.add(item.getText(0));
            }
        }
        assertEquals(List.of("4", "t2 (2)", "1"), shown);
    }

    /**
     * The revision chooser that the Set Revision and external definition dialogs' Select... opens, for one revision.
     */
    @Test
    public void theSetRevisionDialogsChooserOpens() throws Exception {
        final AppContext app = appContext();
        final ProjectFrame frame = ProjectFrame.create(app);
        final ChooserContext chooser = app.createChooserContext(frame, frame, frame, stub(ValueFormatter.class));
        final WorkingCopyContext source = new WorkingCopyContext(chooser);
        source.setRevision(RepositoryTarget.create(RepoUrl.parse(root + "/trunk"), null));
        // createBrowser rather than createDetachedBrowser; this chooser's title gives the full
        // URL.
        LogBrowser.createBrowser(source, chooser, displayer(), null).addListener(revision -> {});
        assertNotNull(awaitShell("Revisions for " + root + "/trunk"));
    }

    @Test
    public void theCommandServersMergeOpensTheMergeDialogForAnUnchangedFileTheWindowHidesAndNoneForAFileItCannotSelect() throws Exception {
        final File wc = folder.newFolder("wc");
        client.updateFileRemote(RepoUrl.parse(root), wc, Revision.HEAD, Revision.HEAD, Depth3.INFINITY, false, false);
        final File a = new File(wc, "a.txt");
        final File b = new File(wc, "b.txt");
        // Both files get the same content and are added, then committed together.
        for (File file : Arrays.asList(a, b)) {
            Files.write(file.toPath(), "a\n".getBytes(StandardCharsets.UTF_8));
            client.checkout(file, Depth3.INFINITY, false, false, false);
        }
        client.commitSetNow(Collections.singleton(wc), Depth3.INFINITY, false, false, null, null, items -> "a", null);
        final File dir = folder.newFolder("settings");
        PreferencesToolsViewsTest.programJar(folder);
        final AppContext context = PreferencesToolsViewsTest.createContext(dir, PreferencesToolsViewsTest.loadPreferences(dir));
        // Starts the command server on the context and an empty server settings file, and keeps
        // the port it listens on.
        final int port = CommandServerTest.startServer(CommandServerContext.create(context, ServerSettings.load(new File(dir, "server-settings.xml"), new HashSet<>()), file -> { }),
            AppPaths.createFrom(dir, dir, folder.getRoot()), folder.newFolder("file-monitor"));
        // The working copy's window, unchanged files hidden as it starts.
        final ProjectFrame frame = ProjectFrame.create(context);
        frame.prepareOpen();
        frame.setRoot(Project.create(wc, new AppSettings2()), null);
        // Compares by reference: the loop ends once the file table's drop target model uses the
        // very filter object of the project.
        for (int i = 0; i < 1000 && frame.dropTargetModel.filter != frame.getProject().getFileFilter(); i++) {
            dispatch();
            Thread.sleep(10);
        }

        // The merge command for b.txt, as if it came from another process.
        sendMerge(port, b);
        final Shell merge = awaitShell("Merge");
        assertNotNull(merge);
        // The Merge dialog's combo shows the file's repository URL.
        assertEquals(root + "/b.txt", find(merge, Combo.class).getText());
        // The window's filter is left as it was.
        assertFalse(frame.getProject().getFileFilter().isViewUnchangedFiles());

        // A file in an unversioned directory, which the window cannot select: only the message,
        // no Merge dialog for b.txt, which stays selected.
        PreferencesToolsViewsTest.click(PreferencesToolsViewsTest.find(merge, Button.class, "Cancel"));
        // udir is never added, so u.txt lies in an unversioned directory.
        final File u = new File(wc, "udir/u.txt");
        assertTrue(u.getParentFile().mkdir());
        Files.write(u.toPath(), "u\n".getBytes(StandardCharsets.UTF_8));
        sendMerge(port, u);
        // The message about selecting in the project appears, and no Merge dialog is opened.
        assertNotNull(awaitShell(TransactionLabels.getSelectInProjectLabel()));
        assertNull(PreferencesToolsViewsTest.findShell(Display.getCurrent(), "Merge"));
    }

    /**
     * Show Changes in the window that compares two repository directories, which opens only under
     * a licence, so the test opens it with the repository diff's tree: a double click compares the
     * selected files in one File Changes window; the highlighted directory first asks what to show,
     * then compares all files below it.
     */
    @Test
    public void theRepositoryCompareWindowShowsTheChangesOfSeveralFilesAndOfADirectory() throws Exception {
        final RepoUrl url = RepoUrl.parse(root);
        final File wc = folder.newFolder("wc");
        client.updateFileRemote(url, wc, Revision.HEAD, Revision.HEAD, Depth3.INFINITY, false, false);
        assertTrue(new File(wc, "d").mkdir());
        // Two files in the root and one in d; the diff summary below covers all three.
        final List<File> files = Arrays.asList(new File(wc, "a.txt"), new File(wc, "b.txt"), new File(wc, "d/c.txt"));
        // Round "one" adds the files as revision 1, and round "two" changes all three in revision
        // 2.
        for (String text : new String[] {"one\n", "two\n"}) {
            for (File file : files) {
                Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
            }
            client.checkout(wc, Depth3.INFINITY, true, false, false);
            client.commitSetNow(Collections.singleton(wc), Depth3.INFINITY, false, false, null, null, items -> text, null);
        }
        final DiffSummaryHandler summary = new DiffSummaryHandler(new CopyFrom(url, 1), new CopyFrom(url, 2));
        // Summarises the changes between revisions 1 and 2 of the root URL into the handler, whose
        // root node the compare window shows.
        client.diffSummary(url, Revision.getInstance(1), url, Revision.getInstance(2), Depth3.INFINITY, null, false, summary);
        final AppContext app = appContext();
        final ProjectFrame frame = ProjectFrame.create(app);
        frame.prepareOpen();
        CompareDialog.open(summary.getRootNode(), app.getComparePanelContext(frame.getEnvironment(), frame.getPanelFactory()));
        // Waits until a shell's title ends with the diff title.
        MergeCompareJobsTest.pump(Display.getCurrent(), () -> shellEndingWith(DiffTexts.getTitle()) != null);
        final Shell window = shellEndingWith(DiffTexts.getTitle());

        final Table table = find(window, Table.class);
        // The table lists the two files of the highlighted root directory; d/c.txt is listed under
        // d.
        MergeCompareJobsTest.pump(Display.getCurrent(), () -> table.getItemCount() == 2);
        // selectAll sends no event, so a Selection event follows; then a left-button double click
        // compares the two files.
        table.selectAll();
        table.notifyListeners(SWT.Selection, new Event());
        final Event doubleClick = new Event();
        doubleClick.button = 1;
        table.notifyListeners(SWT.MouseDoubleClick, doubleClick);
        // One File Changes window with a row for each of the two files.
        assertEquals(2, fileChangesRows(2));
        shellEndingWith("File Changes ").close();

        // The tree's first row gets the selection and the focus events, so the menu's action works
        // on the directory.
        final Tree tree = find(window, Tree.class);
        tree.setSelection(tree.getItem(0));
        tree.notifyListeners(SWT.Selection, new Event());
        tree.notifyListeners(SWT.FocusIn, new Event());
        // Picks the first item of the first menu-bar menu whose text, without its mnemonic
        // ampersand, starts with the Show Changes label.
        Arrays.stream(window.getMenuBar().getItem(0).getMenu().getItems()).filter(item -> item.getText().replace("&", "").startsWith(CompareLabels.getShowChangesLabel()))
            .findFirst().get().notifyListeners(SWT.Selection, new Event());
        // The dialog that asks what to show takes the label as its title; OK accepts its choice.
        PreferencesToolsViewsTest.click(PreferencesToolsViewsTest.find(awaitShell(CompareLabels.getShowChangesLabel()), Button.class, "OK"));
        // The directory covers all three files, d/c.txt included.
        assertEquals(3, fileChangesRows(3));
    }

    /** The rows of the File Changes window once it shows the number or ten seconds have passed. */
    private static int fileChangesRows(int expected) throws InterruptedException {
        // -1 when no window is open; otherwise the row count of that window's first table.
        final java.util.function.IntSupplier rows = () -> shellEndingWith("File Changes ") == null ? -1 : find(shellEndingWith("File Changes "), Table.class).getItemCount();
        MergeCompareJobsTest.pump(Display.getCurrent(), () -> rows.getAsInt() == expected);
        return rows.getAsInt();
    }

    /** The first shell whose title ends with the text, or null. */
    private static Shell shellEndingWith(String title) {
        // Shells are searched in the order getShells returns them.
        return Arrays.stream(Display.getCurrent().getShells()).filter(shell -> shell.getText().endsWith(title)).findFirst().orElse(null);
    }

    /** The command server's merge command on the file, as a second start or the shell extension sends it. */
    private static void sendMerge(int port, File file) throws IOException {
        // Opens a local connection to the server port, writes the request and closes the socket
        // when the block ends, without reading a reply.
        try (java.net.Socket socket = ServerIo.connectLocal(port)) {
            // Three lines in this order: the command name, the file path as LogFormat formats it,
            // and an empty line.
            ServerIo.writeLine("merge", socket.getOutputStream());
            ServerIo.writeLine(LogFormat.format(file.getPath()), socket.getOutputStream());
            ServerIo.writeLine("", socket.getOutputStream());
        }
    }

    /** The shell with the title once it is open, or null after ten seconds. */
    private static Shell awaitShell(String title) throws InterruptedException {
        // 1000 rounds of at least 10 ms each, which gives the ten seconds.
        for (int i = 0; i < 1000 && PreferencesToolsViewsTest.findShell(Display.getCurrent(), title) == null; i++) {
            dispatch();
            Thread.sleep(10);
        }
        return PreferencesToolsViewsTest.findShell(Display.getCurrent(), title);
    }

    @Test
    public void theRepositoryBrowsersFilesAndDirectoriesPopupsListEachActionOnce() throws Exception {
        final File wc = folder.newFolder("wc");
        client.updateFileRemote(RepoUrl.parse(root), wc, Revision.HEAD, Revision.HEAD, Depth3.INFINITY, false, false);
        final File a = new File(wc, "trunk/a.txt");
        assertTrue(a.getParentFile().mkdir());
        Files.write(a.toPath(), "a\n".getBytes(StandardCharsets.UTF_8));
        // Adds trunk along with a.txt, and the commit puts both into the repository.
        client.checkout(a.getParentFile(), Depth3.INFINITY, false, false, false);
        client.commitSetNow(Collections.singleton(wc), Depth3.INFINITY, false, false, null, null, items -> "a", null);
        // Opens its own browser window on trunk, not a dialog over the test shell.
        RepositoryBrowserWindow.open(RepositoryTarget.of(RepoUrl.parse(root + "/trunk"), null), null, appContext());
        Table table = null;
        // Searches every round, because the window appears only after a few events; the table must
        // also have rows.
        for (int i = 0; i < 1000 && (table == null || table.getItemCount() == 0); i++) {
            dispatch();
            for (Shell browser : Display.getCurrent().getShells()) {
                if (browser.getText().endsWith("Repository Browser")) {
                    table = find(browser, Table.class);
                }
            }
            Thread.sleep(10);
        }
        // a.txt selected in the Files table, trunk highlighted in the Directories tree.
        table.setFocus();
        table.setSelection(0);
        table.notifyListeners(SWT.Selection, new Event());
        final List<String> items = new ArrayList<>();
        // The entries of each popup as it is shown, without mnemonics and key names.
        final Listener shown = event -> {
            for (MenuItem item : event.widget instanceof Menu ? ((Menu) event.widget).getItems() : new MenuItem[0]) {
                items.add(item.getText().replace("&", "").split("\t")[0]);
            }
        };
        // A display filter sees Show events from every widget, so popup menus are caught without a
        // reference to them.
        Display.getCurrent().addFilter(SWT.Show, shown);
        for (Control control : Arrays.asList(table, find(table.getShell(), Tree.class))) {
            // Each control's popup is collected separately.
            items.clear();
            // Right clicks until the selection has reached the actions, which fill the popup.
            for (int i = 0; i < 200 && items.isEmpty(); i++) {
                // A point near the bottom left of the control, turned into display coordinates as
                // MenuDetect expects.
                final Point point = control.toDisplay(10, control.getSize().y - 10);
                final Event event = new Event();
                event.x = point.x;
                event.y = point.y;
                control.notifyListeners(SWT.MenuDetect, event);
                dispatch();
                Thread.sleep(10);
            }
            // List.remove(Object) drops only the first empty entry.
            items.remove("");
            // The Files table shows the file menu, the Directories tree the context menu.
            assertEquals(control == table ? List.of("Open", "Remove...") : List.of("Remove..."), items);
        }
        Display.getCurrent().removeFilter(SWT.Show, shown);
    }

    @Test
    public void aRepositoryUrlThatCannotBeOpenedIsReportedOnce() throws Exception {
        final List<String> dialogs = new ArrayList<>();
        // Dialogs are not shown; their titles go into the list.
        final DialogDisplayer displayer = recordingDisplayer(shell, dialogs);
        final SvnFieldContext fields = fieldContext(appContext(), displayer);
        // The check-out wizard's repository page: each queued task runs in the background.
        final List<Thread> tasks = new ArrayList<>();
        // Runs every queued action factory on its own thread and keeps the threads, so the test
        // can wait for them; execute does nothing.
        final RepositoryController controller = RepositoryController.create(new Executable() {
            public void accept(ActionFactory factory) {
                final Thread task = new Thread(() -> factory.create(CommandRequest.EMPTY, CancelToken.NONE));
                tasks.add(task);
                task.start();
            }

            public void execute() {
            }
        }, fields, displayer);
        // Builds the browser panel on the test shell with this controller.
        RepositoryBrowserPanelBuilder.create(controller, null, true, false, null, shell);
        // The URL of a repository that does not exist.
        controller.open(LocationTarget.createForUrl(RepoUrl.parse(root + "-missing"), null), null);
        // The tree selects its root a moment later, on its refresh rate limiter.
        final long end = System.currentTimeMillis() + 3000;
        // Pumps for at least three seconds and keeps going while any background task is still
        // alive.
        while (System.currentTimeMillis() < end || tasks.stream().anyMatch(Thread::isAlive)) {
            dispatch();
            Thread.sleep(10);
        }
        // Exactly one dialog, titled Error.
        assertEquals(Collections.singletonList("Error"), dialogs);
    }

    /** A working copy of the repository's root, with the directory branches/b1 committed. */
    private File createBranch() throws Exception {
        // Uses the "wc" folder, so a test that calls this cannot also call workingCopy.
        final File wc = folder.newFolder("wc");
        client.updateFileRemote(RepoUrl.parse(root), wc, Revision.HEAD, Revision.HEAD, Depth3.INFINITY, false, false);
        final File branches = new File(wc, "branches");
        assertTrue(new File(branches, "b1").mkdirs());
        // Adds branches together with b1 below it, and the commit puts both into the repository.
        client.checkout(branches, Depth3.INFINITY, false, false, false);
        client.commitSetNow(Collections.singleton(wc), Depth3.INFINITY, false, false, null, null, items -> "b1", null);
        return wc;
    }

    /**
     * Clicks the dialog's Browse, waits for the browser to read and accept /branches/b1, which
     * the dialog's field names, and clicks Select.
     */
    private static void browseAndSelectBranch(Shell dialog) throws InterruptedException {
        // The browser is looked up right after the click, so Browse opens it before returning.
        PreferencesToolsViewsTest.click(PreferencesToolsViewsTest.find(dialog, Button.class, "Browse..."));
        final Shell browser = PreferencesToolsViewsTest.findShell(Display.getCurrent(), "Repository Browser");
        final Tree tree = find(browser, Tree.class);
        final Button select = PreferencesToolsViewsTest.find(browser, Button.class, "Select");
        // Waits up to 500 rounds for the browser to select /branches/b1 and enable Select.
        for (int i = 0; i < 500 && !(select.isEnabled() && tree.getSelectionCount() > 0
            && "/branches/b1".equals(String.valueOf(tree.getSelection()[0].getData()))); i++) {
            dispatch();
            Thread.sleep(10);
        }
        assertEquals("/branches/b1", String.valueOf(tree.getSelection()[0].getData()));
        assertTrue(select.isEnabled());
        PreferencesToolsViewsTest.click(select);
        dispatch();
    }

    private AppContext appContext() throws Exception {
        // Makes the "settings" folder, so it can be called only once per test.
        final File dir = folder.newFolder("settings");
        PreferencesToolsViewsTest.programJar(folder);
        // Loads preferences from that folder and builds the context on it.
        return PreferencesToolsViewsTest.createContext(dir, PreferencesToolsViewsTest.loadPreferences(dir));
    }

    private SvnFieldContext fieldContext(AppContext app) {
        // Dialogs of the context appear over the test shell.
        return fieldContext(app, displayer());
    }

    private SvnFieldContext fieldContext(AppContext app, DialogDisplayer displayer) {
        // The listener answers every method returning PathMatcher with a new, empty matcher on
        // each call, and every other method with null.
        return app.createSvnContext(
            (RevisionListener) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{RevisionListener.class},
                (proxy, method, args) -> method.getReturnType() == PathMatcher.class ? new PathMatcher() : null), displayer);
    }

    private static ProgressListener progress() {
        // Progress calls all go to a stub and are ignored.
        return stub(ProgressListener.class);
    }

    /**
     * A stand-in whose methods do nothing and answer false, zero or null.
     */
    @SuppressWarnings("unchecked")
    private static <T> T stub(Class<T> type) {
        // Calls to equals, hashCode and toString also reach this handler, so a stub equals
        // nothing, not even itself, hashes to 0 and prints as null.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[] {type}, (proxy, method, args) -> {
            final Class<?> result = method.getReturnType();
            // 0 is boxed as an Integer; void methods get null, which the proxy ignores.
            return result == boolean.class ? Boolean.FALSE : result.isPrimitive() && result != void.class ? 0 : null;
        });
    }

    private static <T extends Control> T find(Control control, Class<T> type) {
        // Checks the control itself before its children, so the search is depth-first in child
        // order and the first match wins.
        if (type.isInstance(control)) {
            return type.cast(control);
        }
        if (control instanceof Composite) {
            for (Control child : ((Composite) control).getChildren()) {
                final T found = find(child, type);
                if (found != null) {
                    return found;
                }
            }
        }
        // null when neither the control nor any descendant has the type.
        return null;
    }

    /** Dialogs over the shell; with a list, they are noted there by their titles and not shown. */
    static DialogDisplayer recordingDisplayer(Shell shell, List<String> titles) {
        return new DialogDisplayer() {
            public Shell getShell() {
                return shell;
            }

            public boolean isModal() {
                // Never modal, so the dialogs it shows do not block the test thread.
                return false;
            }

            public boolean registerDialog(BaseDialog dialog) {
                // Without a list, every dialog is accepted for display.
                if (titles == null) {
                    return true;
                }
                // With a list, the title is noted and false is returned, and the dialog is not
                // shown.
                titles.add(dialog.getTitle());
                return false;
            }

            public void unregisterDialog(BaseDialog dialog) {
            }
        };
    }

    private static void dispatch() {
        // Runs every pending event until readAndDispatch finds none. It never waits, so work that
        // a background thread posts later needs further calls, which the polling loops provide.
        while (Display.getCurrent().readAndDispatch()) {
        }
    }

    /**
     * Tools > T on a selected file, as the project window's Tools menu runs it: the window goes on
     * while the tool runs.
     */
    @Test
    public void aToolFromTheToolsMenuLeavesTheWindowFreeWhileItRuns() throws Exception {
        final File log = new File(folder.getRoot(), "tool.log");
        final File wc = workingCopy("a.txt");
        final ProjectFrame frame = openWindow(wc, appContext());
        // The script sleeps ten seconds after noting its arguments; the third and fourth arguments
        // are false and Boolean.TRUE.
        final Action2 tool = frame.createToolMenuEntry(ExternalTool.createWithStarter("T", script(log, 10), "${filePath}", false, Boolean.TRUE)).getAction();
        // The first file row is selected once the table shows it.
        select(frame.fileTableController.getTable().getControl(), 1);
        final long start = System.currentTimeMillis();
        tool.execute(null);
        // execute returns in under five seconds, although the tool sleeps ten, so the window does
        // not wait for the tool.
        assertTrue(System.currentTimeMillis() - start < 5000);
        // The tool notes its single argument, the path of the selected file.
        awaitLines(log, 1);
        assertEquals(List.of(new File(wc, "a.txt").getPath()), Files.readAllLines(log.toPath()));
    }

    /**
     * T with the pattern *.txt for files runs on the selected a.txt and b.txt only: neither on x.c
     * nor on the directory selected in the Directories tree.
     */
    @Test
    public void aToolRunsOnlyOnTheSelectedItemsItsPatternAndHandlesAccept() throws Exception {
        final File log = new File(folder.getRoot(), "tool.log");
        // x.c first; the table must list all three, since its first three rows are selected.
        final File wc = workingCopy("x.c", "a.txt", "b.txt");
        final ProjectFrame frame = openWindow(wc, appContext());
        final ExternalTool settings = ExternalTool.createWithStarter("T", script(log, 0), "${filePath}", false, Boolean.TRUE);
        // Only .txt files should reach the tool.
        settings.setFilePattern("*.txt");
        final Action2 tool = frame.createToolMenuEntry(settings).getAction();
        select(frame.fileTableController.getTable().getControl(), 3);
        tool.execute(null);
        // Runs again with the Directories tree's root selected; the directory must not reach the
        // tool.
        select(frame.getRepositoryModel().getTreeSelection(true).getTree(), 1);
        tool.execute(null);
        // A fixed second, since there is no line the test can wait for that proves nothing else
        // was written.
        Thread.sleep(1000);
        // Compared as a set, so the order of the two runs does not matter.
        assertEquals(Set.of(new File(wc, "a.txt").getPath(), new File(wc, "b.txt").getPath()), new HashSet<>(Files.readAllLines(log.toPath())));
    }

    /**
     * A double click on a conflicted file with an external conflict solver for *.txt: the solver
     * gets mine, theirs, the file and base, and the window goes on while the solver runs.
     */
    @Test
    public void theExternalConflictSolverGetsTheConflictFilesAndLeavesTheWindowFree() throws Exception {
        final File wc = workingCopy("c.txt");
        // Revision 1 holds c.txt with its name as its content.
        client.commitSetNow(Collections.singleton(wc), Depth3.INFINITY, false, false, null, null, items -> "c", null);
        final File theirs = folder.newFolder("theirs");
        client.updateFileRemote(RepoUrl.parse(root), theirs, Revision.HEAD, Revision.HEAD, Depth3.INFINITY, false, false);
        Files.write(new File(theirs, "c.txt").toPath(), "theirs".getBytes(StandardCharsets.UTF_8));
        // The other working copy's change becomes revision 2.
        client.commitSetNow(Collections.singleton(theirs), Depth3.INFINITY, false, false, null, null, items -> "theirs", null);
        Files.write(new File(wc, "c.txt").toPath(), "mine".getBytes(StandardCharsets.UTF_8));
        // The update conflicts, which leaves c.txt.mine, c.txt.r1 and c.txt.r2 beside c.txt, as
        // Subversion names them.
        client.updateRevisions(Collections.singleton(wc), Revision.HEAD, Depth3.INFINITY, false, false, false, false);
        final File log = new File(folder.getRoot(), "solver.log");
        final AppContext app = appContext();
        final ExternalCommand command = new ExternalCommand();
        // The solver notes its four arguments and then sleeps ten seconds.
        command.setCommand(script(log, 10));
        command.setParameters("${leftFile} ${rightFile} ${mergedFile} ${baseFile}");
        final MergeToolSettings solver = MergeToolSettings.create(true, command);
        solver.setFilePattern("*.txt");
        // Inserted first, so this solver is the one chosen for .txt files.
        app.getPreferences().getActionSettings().getConflictSolver().getSolvers().add(0, solver);
        final ProjectFrame frame = openWindow(wc, app);
        final Table table = (Table) frame.fileTableController.getTable().getControl();
        select(table, 1);
        final Event doubleClick = new Event();
        doubleClick.button = 1;
        table.notifyListeners(SWT.MouseDoubleClick, doubleClick);
        // Waits for all four arguments, which proves the solver was started.
        awaitLines(log, 4);
        // The window's task queue, which runs its refreshes, is free again while the solver runs.
        final RunnableQueue taskQueue = (RunnableQueue) app.getCallbacks();
        // At most 300 rounds, about three seconds, which is less than the solver's ten-second
        // sleep.
        for (int i = 0; i < 300 && !taskQueue.isIdle(); i++) {
            dispatch();
            Thread.sleep(10);
        }
        assertTrue(taskQueue.isIdle());
        // Mine, theirs at revision 2, the merged file, and the base at revision 1, in the order of
        // the parameters.
        assertEquals(List.of("c.txt.mine", "c.txt.r2", "c.txt", "c.txt.r1"), Files.readAllLines(log.toPath()).stream().map(path -> new File(path).getName()).toList());
    }

    /** A working copy of the repository's root with the files added. */
    private File workingCopy(String... names) throws Exception {
        // Uses the "wc" folder, so a test can make only one working copy this way.
        final File wc = folder.newFolder("wc");
        client.updateFileRemote(RepoUrl.parse(root), wc, Revision.HEAD, Revision.HEAD, Depth3.INFINITY, false, false);
        for (String name : names) {
            // Each file holds its own name as content before it is added.
            Files.write(new File(wc, name).toPath(), name.getBytes(StandardCharsets.UTF_8));
            client.checkout(new File(wc, name), Depth3.INFINITY, false, false, false);
        }
        return wc;
    }

    /** The project window on the working copy, once scanned. */
    static ProjectFrame openWindow(File wc, AppContext app) throws Exception {
        final ProjectFrame frame = ProjectFrame.create(app);
        frame.prepareOpen();
        frame.setRoot(Project.create(wc, new AppSettings2()), null);
        // Returns once the scan is done, or after 1000 rounds without failing, so callers still
        // check what they need.
        for (int i = 0; i < 1000 && (frame.getProjectState() == null || !frame.getProjectState().isScanned()); i++) {
            dispatch();
            Thread.sleep(10);
        }
        return frame;
    }

    /** A script that notes each of its arguments on a line of the log, then waits the seconds. */
    private String script(File log, int seconds) throws IOException {
        // Always the same tool.sh path, so a second call rewrites the script; the log is appended
        // to with >>.
        final File script = new File(folder.getRoot(), "tool.sh");
        // Runs under /bin/sh. It writes one line per argument and then sleeps the given seconds.
        Files.write(script.toPath(), ("#!/bin/sh\nfor a in \"$@\"; do echo \"$a\" >> " + log + "; done\nsleep " + seconds + "\n").getBytes(StandardCharsets.UTF_8));
        // The file has to be executable for the tool to start it.
        assertTrue(script.setExecutable(true));
        return script.getPath();
    }

    /** Selects the first rows of the table or tree once it shows them, and gives it the focus. */
    private static void select(Control control, int rows) throws InterruptedException {
        // Waits up to 1000 rounds for at least the requested number of rows.
        for (int i = 0; i < 1000 && (control instanceof Table ? ((Table) control).getItemCount() : ((Tree) control).getItemCount()) < rows; i++) {
            dispatch();
            Thread.sleep(10);
        }
        // A table selects rows 0 to rows - 1; a tree selects only its first item, whatever rows
        // is.
        if (control instanceof Table) {
            ((Table) control).setSelection(0, rows - 1);
        } else {
            ((Tree) control).setSelection(((Tree) control).getItem(0));
        }
        // setSelection sends no events, so FocusIn and Selection are sent by hand, with focus
        // first, as a user click would bring them.
        control.notifyListeners(SWT.FocusIn, new Event());
        control.notifyListeners(SWT.Selection, new Event());
        // About half a second more of pumping, so the window's listeners finish the work the
        // selection started.
        for (int i = 0; i < 50; i++) {
            dispatch();
            Thread.sleep(10);
        }
    }

    /** Waits up to ten seconds for the log to have the number of lines. */
    private static void awaitLines(File log, int lines) throws Exception {
        // Returns silently when time runs out; the callers' assertions then report the missing
        // lines.
        for (int i = 0; i < 1000 && !(log.isFile() && Files.readAllLines(log.toPath()).size() >= lines); i++) {
            dispatch();
            Thread.sleep(10);
        }
    }
}
