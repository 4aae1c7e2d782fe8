/*
 * Tests the revisions view. The view is built on one proxy that answers true from any boolean
 * method and null otherwise, and it is fed log entries directly through updateEntries. Watched
 * URLs are added to the shared settings, and the loader's change sets are read back to get each
 * location key. refresh hands the view one revision for a location and rebuilds its layout. One
 * display and the icons are created once for the whole class, while each test gets a fresh shell.
 * The external-notice test instead opens a project window on a real working copy and pumps the
 * display until the notice appears.
 */
package talvatra;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.subversion.javahl.types.Revision;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.miratra.app.gui.RichTextBuilder;
import com.miratra.app.gui.SwtThreads;

/**
 * The Transactions view's revisions as the program shows them; in a class of its own, since its
 * rows are painted with the program's icons, which load once per JVM.
 */
public class TransactionsViewTest {
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    private static Display display;
    private Shell shell;
    /**
     * The watched URLs, as Configure Watched URLs keeps them, of a project without working copies.
     */
    private final TransactionSettings settings = new TransactionSettings();
    /**
     * Given its source and the settings before each test in createShell.
     */
    private final ChangeSetLoader watched = new ChangeSetLoader(new CacheOptions(), null, null);

    @BeforeClass
    public static void createDisplay() {
        display = SwtThreads.createDisplay("talvatra", null);
        AppIcons.initialize();
    }

    @AfterClass
    public static void disposeDisplay() {
        SwtThreads.disposeDisplay();
    }

    @Before
    public void createShell() {
        shell = new Shell(display);
        shell.setLayout(new FillLayout());
        // Tags are hidden before the loader's source is set.
        settings.setShowTags(false);
        watched.setSource(new ProjectState("project", null, null, null, null, null, null, null, null), settings);
    }

    @After
    public void disposeShell() {
        shell.dispose();
    }

    @Test
    public void theViewsCompareRunsWhenARevisionIsActivatedNotWhenItsRowIsPainted() throws Exception {
        final RevisionsView view = createView();
        // A one-element array, so the anonymous action can count its runs.
        final int[] compares = {0};
        view.addAction(new Action2("Compare") {
            @Override
            protected void perform() {
                compares[0]++;
            }
        });

        final RepoUrl trunk = RepoUrl.parse("file:///repo/trunk");
        final UpdateCache model = new UpdateCache();
        // One log entry by "other" at revision 3 on trunk. The first sorted result becomes the
        // tree's row.
        model.update(SelectionFactory.createSelection("project", trunk, null, true),
            Collections.singletonList(new LogEntry3("other", new Date(1000L), "outside", 3L, trunk, null, Collections.emptyList())), trunk, null);
        final ObjectNode2 revision = new ObjectNode2(model.getSortedResults().get(0));
        view.getTree().getRoot().addChild(revision);
        view.getTree().select(revision);
        shell.setSize(400, 200);
        shell.open();
        // Selecting the row and activating the window repaint it.
        for (int i = 0; i < 3; i++) {
            view.getTree().getTree().redraw();
            final long end = System.currentTimeMillis() + 300;
            while (System.currentTimeMillis() < end) {
                display.readAndDispatch();
            }
        }
        assertEquals(0, compares[0]);

        // A double click or Return on the row.
        view.getTree().getTree().notifyListeners(SWT.DefaultSelection, new Event());
        assertEquals(1, compares[0]);
    }

    /**
     * The revision the view's actions peg a watched URL's revisions at is the latest one read.
     */
    @Test
    public void theLatestRevisionOfAWatchedUrlIsItsNewest() throws Exception {
        final RevisionsView view = createView();
        final RepoUrl trunk = RepoUrl.parse("file:///repo/trunk");
        final FilteredResource resource = SelectionFactory.createSelection("project", trunk, null, true);
        view.updateEntries(Map.of(resource, List.of(new LogEntry3("bob", new Date(1000L), "first", 3L, trunk, null, Collections.emptyList()),
            new LogEntry3("bob", new Date(2000L), "second", 5L, trunk, null, Collections.emptyList()))), Map.of(resource, trunk));
        // The entries are revision 3 with date 1000 and revision 5 with date 2000. The expected 5
        // is both the higher and the newer.
        assertEquals(5L, view.getRevisionOf(resource));
    }

    /**
     * Each repository is refreshed on its own and hands the view the revisions of its watched URLs.
     */
    @Test
    public void theRefreshOfOneRepositoryKeepsTheRevisionsOfTheOthers() throws Exception {
        final RevisionsView view = createViewOfTwoWatchedUrls();
        // Each refresh hands the view only its own location, so two selected revisions mean the
        // first refresh's entry was kept.
        assertEquals(2, view.getSelectedRevisions().size());
    }

    /**
     * A second watched URL puts a path column first, and its removal takes it away again: the rows
     * are then painted as before, once.
     */
    @Test
    public void aRowIsPaintedOnceAfterTheColumnsAreRebuilt() throws Exception {
        watch("file:///repoA/trunk");
        final RevisionsView view = createView();
        // The first change-set key's location is kept so the same one can be refreshed again after
        // the second URL is removed.
        final FilteredResource trunk = ((LocationSettingsKey) watched.getChangeSets().iterator().next()).getLocation();
        refresh(view, trunk);
        final ImageData single = paint(view);

        watch("file:///repoB/trunk");
        for (Object key : watched.getChangeSets()) {
            refresh(view, ((LocationSettingsKey) key).getLocation());
        }

        // Removes the second watched URL at index 1. The getChangeSets call that follows has its
        // result discarded and is made before the refresh.
        settings.getAdditionalLocations().getLocations().remove(1);
        watched.getChangeSets();
        refresh(view, trunk);
        // The pixel data of the first painting is compared byte for byte with the painting after
        // the columns were rebuilt.
        assertArrayEquals(single.data, paint(view).data);
    }

    /**
     * With several watched URLs the first column names the watched URL each revision was read from.
     */
    @Test
    public void theFirstColumnNamesTheWatchedLocationOfEachRevision() throws Exception {
        final RevisionsView view = createViewOfTwoWatchedUrls();
        // The first of the tree's result rows is cast to a NodeFilter and used to render the first
        // column of each revision.
        final NodeFilter first = (NodeFilter) view.getTree().getResultRows().get(0);
        final List<String> names = new ArrayList<>();
        for (RevisionEntry revision : view.getSelectedRevisions()) {
            final ObjectNode2 row = new ObjectNode2(revision);
            final RichTextBuilder text = new RichTextBuilder();
            first.render(row, new RowContext(view.getTree(), row), text);
            names.add(text.getText());
        }
        // The names are sorted, so the assertion does not depend on the order of
        // getSelectedRevisions.
        Collections.sort(names);
        assertEquals(List.of("file:///repoA/trunk", "file:///repoB/trunk"), names);
    }

    /**
     * Ctrl+C, as SWT reports it with a lower-case key code, copies the selected row.
     */
    @Test
    public void ctrlCCopiesTheSelectedRevision() throws Exception {
        watch("file:///repoA/trunk");
        final RevisionsView view = createView();
        refresh(view, ((LocationSettingsKey) watched.getChangeSets().iterator().next()).getLocation());
        final ObjectNode2 row = new ObjectNode2(view.getSelectedRevisions().get(0));
        view.getTree().getRoot().addChild(row);
        view.getTree().select(row);
        final Event event = new Event();
        // The key code is a lower-case 'c', the character is 3 (the control code Ctrl+C produces)
        // and MOD1 is the modifier.
        event.keyCode = 'c';
        event.character = 3;
        event.stateMask = SWT.MOD1;
        view.getTree().getTree().notifyListeners(SWT.KeyDown, event);
        // The clipboard is read and disposed at once. The copied text must contain "edit", the
        // message every refresh gives its revision.
        final Clipboard clipboard = new Clipboard(display);
        final Object copied = clipboard.getContents(TextTransfer.getInstance());
        clipboard.dispose();
        assertTrue(String.valueOf(copied), String.valueOf(copied).contains("edit"));
    }

    /**
     * A project whose working copy has an external to another repository: after the local refresh
     * the Transactions view tells of the new external, to be watched.
     */
    @Test
    public void aProjectWhoseWorkingCopyHasAnExternalToAnotherRepositoryGetsTheNoticeAfterItsLocalRefresh() throws Exception {
        DebugLogManager.install();
        final SvnClientAdapter client = TestRepositories.newContext().createDefault();
        final File wc = folder.newFolder("wc");
        client.updateFileRemote(RepoUrl.parse(TestRepositories.create(folder.newFolder("project"))), wc, Revision.HEAD, Revision.HEAD, Depth3.INFINITY, false, false);
        final String library = TestRepositories.create(folder.newFolder("library"));
        // The external brings the library repository's root into lib. It is set only on the
        // working-copy root, since the depth is EMPTY.
        client.setPropertyOnAllNow(Collections.singleton(wc), "svn:externals", (library + " lib").getBytes(StandardCharsets.UTF_8), Depth3.EMPTY, null, false);
        final File dir = folder.newFolder("settings");
        PreferencesToolsViewsTest.programJar(folder);
        final ProjectFrame frame = ProjectsJobsTest.openWindow(wc, PreferencesToolsViewsTest.createContext(dir, PreferencesToolsViewsTest.loadPreferences(dir)));
        final List<String> texts = new ArrayList<>();
        // Each round collects the text of every StyledText in the window anew, and pumping stops
        // once the notice is among them.
        MergeCompareJobsTest.pump(display, () -> {
            final List<StyledText> shown = new ArrayList<>();
            PreferencesToolsViewsTest.collect(frame.getShell(), StyledText.class, shown);
            texts.clear();
            shown.forEach(text -> texts.add(text.getText()));
            return texts.contains("1 (new) external was found.");
        });
        // The collected texts must contain both the notice and the library's URL.
        assertTrue(texts.toString(), texts.contains("1 (new) external was found.") && texts.toString().contains(library));
    }

    /**
     * The view after each of two watched URLs' repositories has been refreshed on its own.
     */
    private RevisionsView createViewOfTwoWatchedUrls() throws Exception {
        watch("file:///repoA/trunk");
        watch("file:///repoB/trunk");
        final RevisionsView view = createView();
        for (Object key : watched.getChangeSets()) {
            refresh(view, ((LocationSettingsKey) key).getLocation());
        }
        return view;
    }

    private RevisionsView createView() throws Exception {
        // A single proxy implements all four interfaces. It answers true from any boolean method
        // and null from every other method.
        final Object none = Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{LocationProvider.class, TextOutputProvider.class,
            TransactionSource.class, TransactionStatusModel.class}, (proxy, method, args) -> method.getReturnType() == boolean.class ? Boolean.TRUE : null);
        PreferencesToolsViewsTest.programJar(folder);
        // The date display reads preferences from its own fresh folder, apart from the settings of
        // any other test.
        return new RevisionsView(watched, new TransactionLayouts(), (TransactionStatusModel) none, (LocationProvider) none, (TextOutputProvider) none,
            (TransactionSource) none, null, null, null, new DateDisplay(PreferencesToolsViewsTest.loadPreferences(folder.newFolder())), shell);
    }

    private void watch(String url) throws Exception {
        final WatchedLocation location = new WatchedLocation();
        location.setName(url);
        // The watched location's name and root are the same URL.
        location.setRoot(RepoUrl.parse(url));
        settings.getAdditionalLocations().getLocations().add(location);
    }

    /**
     * What a refresh of the location's repository hands the view: one revision of it.
     */
    private static void refresh(RevisionsView view, FilteredResource location) {
        // Each refresh delivers one entry by bob at revision 3 with the message "edit", keyed by
        // and mapped to its own location. The layout is rebuilt afterwards.
        view.updateEntries(Map.of(location, List.of(new LogEntry3("bob", new Date(1000L), "edit", 3L, location.getLocation(), null, Collections.emptyList()))),
            Map.of(location, location.getLocation()));
        view.updateLayout();
    }

    /**
     * The first revision's row, painted as the tree paints it.
     */
    private ImageData paint(RevisionsView view) {
        final ObjectNode2 row = new ObjectNode2(view.getSelectedRevisions().get(0));
        view.getTree().getRoot().addChild(row);
        view.getTree().select(row);
        // A 600 by 20 image, matching the event's width and height. The tree's PaintItem listeners
        // draw into its GC.
        final Image image = new Image(display, 600, 20);
        final Event event = new Event();
        event.gc = new GC(image);
        // nodeToItem maps the row to its TreeItem, which the paint listeners receive in
        // event.item.
        event.item = (TreeItem) view.getTree().nodeToItem.get(row);
        event.width = 600;
        event.height = 20;
        view.getTree().getTree().notifyListeners(SWT.PaintItem, event);
        // The GC and the image are both disposed. Only the ImageData copied from the image is
        // returned.
        event.gc.dispose();
        final ImageData data = image.getImageData();
        image.dispose();
        return data;
    }
}
