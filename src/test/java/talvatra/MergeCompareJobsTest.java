package talvatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.function.BooleanSupplier;
import java.util.function.Function;
import java.util.function.Supplier;

import org.apache.subversion.javahl.types.Revision;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.miratra.app.gui.SwtThreads;

public class MergeCompareJobsTest {
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    private static SvnClientAdapter createClient() {
        return new SvnClientAdapter(null, SvnClientConfig.create(), AuthnCallbackSource.DEFAULT, new ClientStatistics(), new OfflineMode(false));
    }

    private static void write(File file, String text) throws Exception {
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /**
     * A repository with trunk/a.txt ("one") in r1, its copy branch in r2 and the branch's change
     * ("two") in r3; the working copy of trunk is checked out into the given directory.
     */
    private static String createBranchedRepository(File repository, File trunk, File branch, SvnClientAdapter client) throws Exception {
        final String root = TestRepositories.create(repository);
        client.updateFileRemote(RepoUrl.parse(root), trunk.getParentFile(), Revision.HEAD, Revision.HEAD, Depth3.INFINITY, false, false);
        Files.createDirectory(trunk.toPath());
        write(new File(trunk, "a.txt"), "one\n");
        client.checkout(trunk, Depth3.INFINITY, false, false, false);
        client.commitSetNow(Collections.singleton(trunk), Depth3.INFINITY, false, false, null, null, items -> "trunk", null);
        client.copyRevisionSources(Collections.singletonList(RepositoryTarget.of(RepoUrl.parse(root + "/trunk"), (Long) null)), Revision.HEAD, Revision.HEAD,
            RepoUrl.parse(root + "/branch"), false, false, null, items -> "branch", null);
        client.updateFileRemote(RepoUrl.parse(root + "/branch"), branch, Revision.HEAD, Revision.HEAD, Depth3.INFINITY, false, false);
        write(new File(branch, "a.txt"), "two\n");
        client.commitSetNow(Collections.singleton(branch), Depth3.INFINITY, false, false, null, null, items -> "change", null);
        return root;
    }

    static void pump(Display display, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            while (display.readAndDispatch()) {
            }
            Thread.sleep(10);
        }
    }

    @Test
    public void mergeFromTwoSourcesMergesTheDifferenceAndRefusesABadUrl() throws Exception {
        final SvnClientAdapter client = createClient();
        final File trunk = new File(folder.newFolder("wc"), "trunk");
        final String root = createBranchedRepository(folder.newFolder("repo"), trunk, folder.newFolder("branch"), client);

        client.diff(RepoUrl.parse(root + "/trunk"), Revision.getInstance(1), RepoUrl.parse(root + "/branch"), Revision.HEAD, trunk, false,
            Depth3.INFINITY, false, false, false, false, null);
        assertEquals("two\n", read(new File(trunk, "a.txt")));

        try {
            client.diff(RepoUrl.parse(root + "/trunk"), Revision.getInstance(1), RepoUrl.parse(root + "/missing"), Revision.HEAD, trunk, false,
                Depth3.INFINITY, false, false, false, false, null);
            fail("merged from a missing URL");
        } catch (Exception e) {
            assertTrue(String.valueOf(e.getMessage()), String.valueOf(e.getMessage()).contains("missing"));
        }
    }

    /**
     * The program runs in a directory above the working copy (the patch names its files relative
     * to the working copy all the same), so the working copy lies below the current directory here.
     */
    @Test
    public void localPatchNamesItsFilesRelativeToTheWorkingCopyRoot() throws Exception {
        final SvnClientAdapter client = createClient();
        final TemporaryFolder below = new TemporaryFolder(new File("target").getAbsoluteFile());
        below.create();
        try {
            final File trunk = new File(below.newFolder("wc"), "trunk");
            createBranchedRepository(folder.newFolder("repo"), trunk, folder.newFolder("branch"), client);
            write(new File(trunk, "a.txt"), "changed\n");
            final LocalRoot target = new LocalRoot(RepositoryPath.root, new RepoRoot(trunk, null));

            final ByteArrayOutputStream patch = new ByteArrayOutputStream();
            client.diff(target, Revision.BASE, Revision.WORKING, trunk, patch, Depth3.INFINITY, null, true, false, false, false, false, false, null);
            final String text = patch.toString("UTF-8");
            assertTrue(text, text.startsWith("Index: a.txt\n") && text.contains("\n--- a.txt\t") && text.contains("\n+++ a.txt\t"));
            // The messages about the working copy root name its directory.
            assertEquals(trunk.getPath(), target.getDisplayPath());
        } finally {
            below.delete();
        }
    }

    @Test(timeout = 60000)
    public void changesViewShowsBothSidesOfAModifiedTextFileWithItsDifferencesAndDropsACancelledPreview() throws Exception {
        final Display display = SwtThreads.createDisplay("talvatra", null);
        try {
            final Shell shell = new Shell(display);
            final SettingsObserver host = new SettingsObserver(new RunnableQueue(null, "Task-Queue"), new TextEditorSettings(), new CacheHolder());
            final ChangesPreview preview = new ChangesPreview(false, host, new DocumentModel(), null);
            preview.createControl(shell, false, null);
            final Object file = "a.txt";
            preview.setCurrentFile(file);
            final ReaderOpener utf8 = source -> new InputStreamReader(source.openStream(), StandardCharsets.UTF_8);
            final InputStreamSource base = () -> new ByteArrayInputStream("one\ntwo\n".getBytes(StandardCharsets.UTF_8));
            final InputStreamSource working = () -> new ByteArrayInputStream("one\nTWO\n".getBytes(StandardCharsets.UTF_8));
            final ContentSource source = new ContentSource() {
                @Override
                public RepositoryPath getFile() {
                    return RepositoryPath.root;
                }

                @Override
                public ComparePair getContent(boolean forceLoad, CancelToken progressCallback) throws IOException {
                    return new ComparePair(FileComparison.load(utf8, utf8, base, working, new BinaryFileDetector(524288), progressCallback),
                        BlockKind.NONE, BlockKind.NONE);
                }
            };

            new ComparePreviewTask(file, source, preview, ViewSettings.DEFAULT, path -> { }, () -> SelectMode.NONE, false).run(CancelToken.NONE);
            final DiffData shown = preview.getCurrentContent();
            // The text after the last line end is an empty last line, so saved lines keep it.
            assertEquals(Arrays.asList("one", "two", ""), shown.getLeftLines());
            assertEquals(Arrays.asList("one", "TWO", ""), shown.getRightLines());
            assertEquals(1, shown.getMarkers().size());

            // A new selection cancels the running preview through its token: the preview is
            // dropped, not shown as an error.
            final ToggleFlag cancelled = ToggleFlag.create(true);
            cancelled.fire();
            new ComparePreviewTask(file, source, preview, ViewSettings.DEFAULT, path -> { }, () -> SelectMode.NONE, false).run(cancelled);
            assertTrue(preview.hasContent());
        } finally {
            SwtThreads.disposeDisplay();
        }
    }

    /**
     * The two panes of the file compare window in an open shell.
     */
    private static DualLabelPanel openCompareView(Display display) {
        final Shell shell = new Shell(display);
        shell.setLayout(new FillLayout());
        final SettingsObserver host = new SettingsObserver(new RunnableQueue(null, "Task-Queue"), new TextEditorSettings(), new CacheHolder());
        final DualLabelPanel view = new DualLabelPanel(shell, true, true, host, host.getSource(),
            (Callback2) DocumentModel.createCloneRunner(new DocumentModel()).getResult());
        shell.setSize(800, 600);
        shell.open();
        return view;
    }

    @Test(timeout = 60000)
    public void compareWindowStepsThroughTheDifferencesAndStartsUnedited() throws Exception {
        final Display display = SwtThreads.createDisplay("talvatra", null);
        try {
            final DualLabelPanel view = openCompareView(display);
            final DiffMergeModel save = new DiffMergeModel(null, null, changed -> { }, view, SwtThreads.getIdleTasks().getDisplayerFor(view.getControl().getShell()));
            final List<Boolean> canStep = new ArrayList<>();
            view.addGroupListener(group -> canStep.add(view.canNavigate(true)));

            // Neither side a server file, as the file compare window opens a working-copy file: the right pane has the focus.
            view.setContent(Arrays.asList("a\n", "b\n", "c\n", "x\n", "e\n"), Arrays.asList("a\n", "B\n", "c\n", "e\n", "d\n"), BlockKind.NONE,
                BlockKind.NONE, SelectMode.TO_FIRST_CHANGE, true, null, null, null, null);
            save.setDiffs(null, null);
            assertFalse(save.hasChanges());

            // Once the differences are computed, the view tells its actions that a next one exists,
            // the deletion that has no lines on the right side.
            pump(display, () -> !canStep.isEmpty() && canStep.get(canStep.size() - 1));
            assertEquals(Boolean.TRUE, canStep.get(canStep.size() - 1));
            view.goToChange(true);
            view.goToChange(true);
            assertEquals("d", view.getRightEditor().getSelectionText());
            // Back from the insertion at the end through the deletion to the first change.
            view.goToChange(false);
            assertEquals("x\n", view.getLeftEditor().getSelectionText());
            view.goToChange(false);
            assertEquals("B\n", view.getRightEditor().getSelectionText());
            assertFalse(view.canNavigate(false));
            // From a click in the middle of the line just below the deletion, back to the deletion.
            view.getRightEditor().getTextWidget().setSelection(view.getRightEditor().getOffsetAtLine(3) + 1);
            view.goToChange(false);
            assertEquals("x\n", view.getLeftEditor().getSelectionText());
        } finally {
            SwtThreads.disposeDisplay();
        }
    }

    /**
     * Previous/Next Difference, as the window's entries ask the view when it tells them of a
     * change, follow a caret moved by a key in the left pane.
     */
    @Test(timeout = 60000)
    public void compareWindowDifferenceEntriesFollowTheCaretOfTheLeftPane() throws Exception {
        final Display display = SwtThreads.createDisplay("talvatra", null);
        try {
            final DualLabelPanel view = openCompareView(display);
            final List<List<Boolean>> canStep = new ArrayList<>();
            view.addGroupListener(group -> canStep.add(Arrays.asList(view.canNavigate(false), view.canNavigate(true))));
            // The right pane shows the compared blocks twice, the second time with the map of moved lines.
            final int[] shown = {0};
            view.getRightEditor().addListener((RedrawListener) (pane, changed) -> shown[0] += changed ? 1 : 0);
            view.setContent(Arrays.asList("a\n", "b\n", "c\n", "d\n", "e"), Arrays.asList("a\n", "B\n", "c\n", "D\n", "e"), BlockKind.CHARACTERS,
                BlockKind.CHARACTERS, SelectMode.TO_FIRST_CHANGE, true, null, null, null, null);
            pump(display, () -> shown[0] == 2);
            // At the first of the two changes, in the left pane, which takes the focus.
            assertEquals(Arrays.asList(false, true), canStep.get(canStep.size() - 1));
            final List<StyledText> panes = new ArrayList<>();
            PreferencesToolsViewsTest.collect(view.getControl().getShell(), StyledText.class, panes);
            pressCtrlEnd(display, panes.get(0));
            assertEquals(Arrays.asList(true, false), canStep.get(canStep.size() - 1));
        } finally {
            SwtThreads.disposeDisplay();
        }
    }

    @Test(timeout = 60000)
    public void compareWindowOpensBothPanesAtAChangeBelowTheFirstScreen() throws Exception {
        final Display display = SwtThreads.createDisplay("talvatra", null);
        try {
            final DualLabelPanel view = showAtFirstChange(display, rows(4000, 0), rows(4000, 3000));
            final BasePanel2 leftPane = view.getLeftEditor();
            final BasePanel2 rightPane = view.getRightEditor();
            assertEquals("ROW 3000\n", rightPane.getSelectionText());
            // The panes have the same lines above the change, so they show it from the same line.
            assertEquals(leftPane.getFirstVisibleLine(), rightPane.getFirstVisibleLine());
        } finally {
            SwtThreads.disposeDisplay();
        }
    }

    @Test(timeout = 60000)
    public void compareWindowDrawsTheTextInTheSchemesTextColour() throws Exception {
        final Display display = SwtThreads.createDisplay("talvatra", null);
        try {
            // Black in the default light scheme, not the conflict background.
            assertEquals(new RGB(0, 0, 0), openCompareView(display).getLeftEditor().getTextWidget().getForeground().getRGB());
        } finally {
            SwtThreads.disposeDisplay();
        }
    }

    @Test(timeout = 60000)
    public void compareWindowBlockActionPutsTheOtherSidesBlockIntoTheSideWithTheFocus() throws Exception {
        final Display display = SwtThreads.createDisplay("talvatra", null);
        try {
            final DualLabelPanel view = openCompareView(display);
            view.setContent(Arrays.asList("one\n", "two\n", "three\n"), Arrays.asList("one\n", "TWO\n", "three\n"), BlockKind.CHARACTERS, BlockKind.CHARACTERS,
                SelectMode.TO_FIRST_CHANGE, true, null, null, null, null);
            final List<StyledText> panes = new ArrayList<>();
            PreferencesToolsViewsTest.collect(view.getControl().getShell(), StyledText.class, panes);
            final StyledText left = panes.get(0);
            final StyledText right = panes.get(1);
            // The popup menu of the left pane's changed line, while the right pane, which takes
            // the block, has the focus.
            right.forceFocus();
            pump(display, () -> right.isFocusControl() && left.getLineBackground(1) != null);
            display.setCursorLocation(left.toDisplay(5, left.getLinePixel(1) + 2));
            left.getMenu().notifyListeners(SWT.Show, new Event());
            Arrays.stream(left.getMenu().getItems()).filter(item -> item.getText().replace("&", "").startsWith("Apply Block")).findFirst().get()
                .notifyListeners(SWT.Selection, new Event());
            assertEquals("one\ntwo\nthree", right.getText());
        } finally {
            SwtThreads.disposeDisplay();
        }
    }

    /**
     * The enabled entry of the pane's popup menu at the line, right-clicked as a user does (the
     * clicked pane takes the focus), once the differences are known.
     */
    private static MenuItem popupEntry(Display display, StyledText pane, int line, String label) throws InterruptedException {
        pane.forceFocus();
        final MenuItem[] entry = new MenuItem[1];
        pump(display, () -> {
            pane.setSelection(pane.getOffsetAtLine(line));
            display.setCursorLocation(pane.toDisplay(5, pane.getLinePixel(line) + 2));
            pane.getMenu().notifyListeners(SWT.Show, new Event());
            entry[0] = enabledEntry(pane.getMenu(), label);
            return entry[0] != null;
        });
        return Objects.requireNonNull(entry[0], label);
    }

    /** The menu's enabled entry whose label, without mnemonics, starts with the given one, or null. */
    private static MenuItem enabledEntry(Menu menu, String label) {
        return Arrays.stream(menu.getItems()).filter(item -> item.getEnabled() && item.getText().replace("&", "").startsWith(label)).findFirst()
            .orElse(null);
    }

    @Test(timeout = 60000)
    public void compareWindowPopupOfTheClickedPaneCopiesItsLineIntoTheOtherPane() throws Exception {
        final Display display = SwtThreads.createDisplay("talvatra", null);
        try {
            final DualLabelPanel view = openCompareView(display);
            // The left pane's "two" has no counterpart on the right.
            view.setContent(Arrays.asList("one\n", "two\n", "three\n"), Arrays.asList("one\n", "three\n"), BlockKind.CHARACTERS, BlockKind.CHARACTERS,
                SelectMode.TO_FIRST_CHANGE, true, null, null, null, null);
            final List<StyledText> panes = new ArrayList<>();
            PreferencesToolsViewsTest.collect(view.getControl().getShell(), StyledText.class, panes);
            final StyledText left = panes.get(0);
            final StyledText right = panes.get(1);
            popupEntry(display, left, 1, "Apply Line").notifyListeners(SWT.Selection, new Event());
            assertEquals("one\ntwo\nthree", right.getText());
            assertEquals("one\ntwo\nthree", left.getText());
        } finally {
            SwtThreads.disposeDisplay();
        }
    }

    @Test(timeout = 60000)
    public void compareWindowAppliesASelectionEndingAtAChangedWordWithoutThatWord() throws Exception {
        final Display display = SwtThreads.createDisplay("talvatra", null);
        try {
            final DualLabelPanel view = openCompareView(display);
            view.setContent(Arrays.asList("one\n", "a two b\n", "three\n"), Arrays.asList("one\n", "a TWO b\n", "three\n"), BlockKind.CHARACTERS,
                BlockKind.CHARACTERS, SelectMode.TO_FIRST_CHANGE, true, null, null, null, null);
            final List<StyledText> panes = new ArrayList<>();
            PreferencesToolsViewsTest.collect(view.getControl().getShell(), StyledText.class, panes);
            final StyledText left = panes.get(0);
            final StyledText right = panes.get(1);
            // "a " of the changed line is selected, up to where "two" starts.
            final MenuItem[] entry = new MenuItem[1];
            left.forceFocus();
            pump(display, () -> {
                left.setSelection(left.getOffsetAtLine(1), left.getOffsetAtLine(1) + 2);
                display.setCursorLocation(left.toDisplay(5, left.getLinePixel(1) + 2));
                left.getMenu().notifyListeners(SWT.Show, new Event());
                entry[0] = enabledEntry(left.getMenu(), "Apply Selection");
                return entry[0] != null;
            });
            entry[0].notifyListeners(SWT.Selection, new Event());
            assertEquals("one\na TWO b\nthree", right.getText());
        } finally {
            SwtThreads.disposeDisplay();
        }
    }

    @Test(timeout = 60000)
    public void compareWindowPairsLinesChangedByAWordSoItsEntriesCopyTheWordOrTwoLinesOfTheBlockIntoThePaneTheyName() throws Exception {
        final Display display = SwtThreads.createDisplay("talvatra", null);
        try {
            final DualLabelPanel view = openCompareView(display);
            view.setContent(Arrays.asList("brown fox jumps\n", "line 100\n", "line 101\n", "line 102\n", "line 103\n"),
                Arrays.asList("red fox jumps\n", "line 100 CHG\n", "line 101 CHG\n", "line 102 CHG\n", "line 103 CHG\n"), BlockKind.CHARACTERS,
                BlockKind.CHARACTERS, SelectMode.TO_FIRST_CHANGE, true, null, null, null, null);
            final List<StyledText> panes = new ArrayList<>();
            PreferencesToolsViewsTest.collect(view.getControl().getShell(), StyledText.class, panes);
            final StyledText left = panes.get(0);
            final StyledText right = panes.get(1);
            // Once the lines are paired, the left pane's entries name the right pane, which they copy into.
            popupEntry(display, left, 0, "Apply Inner-line Difference to Right");
            left.setSelection(left.getOffsetAtLine(2), left.getOffsetAtLine(4) - 1);
            left.getMenu().notifyListeners(SWT.Show, new Event());
            Objects.requireNonNull(enabledEntry(left.getMenu(), "Apply Selection to Right")).notifyListeners(SWT.Selection, new Event());
            popupEntry(display, left, 0, "Apply Inner-line Difference to Right").notifyListeners(SWT.Selection, new Event());
            assertEquals("brown fox jumps\nline 100 CHG\nline 101\nline 102\nline 103 CHG", right.getText());
        } finally {
            SwtThreads.disposeDisplay();
        }
    }

    /**
     * The compare window's panes showing the two texts as it shows a file: at its first change,
     * once both panes have scrolled there.
     */
    private static DualLabelPanel showAtFirstChange(Display display, List<String> left, List<String> right) throws InterruptedException {
        final DualLabelPanel view = openCompareView(display);
        view.setContent(left, right, BlockKind.NONE, BlockKind.NONE, SelectMode.TO_FIRST_CHANGE, true, null, null, null, null);
        pump(display, () -> view.getLeftEditor().getFirstVisibleLine() > 0 && view.getRightEditor().getFirstVisibleLine() > 0);
        return view;
    }

    /**
     * The lines "row 1" to "row count", the line changed (upper case) at the given number, if any.
     */
    private static List<String> rows(int count, int changed) {
        final List<String> rows = new ArrayList<>();
        for (int i = 1; i <= count; i++) {
            rows.add((i == changed ? "ROW " : "row ") + i + "\n");
        }
        return rows;
    }

    /**
     * Scrolls the pane by the given number of lines as its scroll bar does.
     */
    private static void scrollBy(BasePanel2 pane, int lines) {
        pane.getTextWidget().setTopIndex(pane.getTextWidget().getTopIndex() + lines);
        pane.getTextWidget().getVerticalBar().notifyListeners(SWT.Selection, new Event());
    }

    @Test(timeout = 60000)
    public void compareWindowPanesFollowEachOthersScrollingFromTheStart() throws Exception {
        final Display display = SwtThreads.createDisplay("talvatra", null);
        try {
            final List<String> right = rows(9100, 3000);
            // A line only the right side has, after row 5000: an empty block on the left.
            right.add(5000, "new row\n");
            final DualLabelPanel view = showAtFirstChange(display, rows(9100, 0), right);
            final BasePanel2 leftPane = view.getLeftEditor();
            final BasePanel2 rightPane = view.getRightEditor();

            // Either pane, scrolled by the user while the first change is selected, takes the
            // other along, lined up; past the added line the right pane is one line further.
            assertTrue(rightPane.getTextWidget().getEnabled());
            scrollBy(rightPane, 3000);
            assertEquals(rightPane.getFirstVisibleLine() - 1, leftPane.getFirstVisibleLine());
            scrollBy(leftPane, -40);
            assertEquals(leftPane.getFirstVisibleLine() + 1, rightPane.getFirstVisibleLine());
        } finally {
            SwtThreads.disposeDisplay();
        }
    }

    /**
     * The two-line bar under the panes draws the white space of its lines as the panes' setting
     * says (none by default), not as the line at the top of the left pane picks.
     */
    @Test(timeout = 60000)
    public void compareWindowBarDrawsWhiteSpaceWhateverLineTheLeftPaneShowsAtItsTop() throws Exception {
        final Display display = SwtThreads.createDisplay("talvatra", null);
        try {
            final DualLabelPanel view = showAtFirstChange(display, rows(4000, 0), rows(4000, 3000));
            // Shown as the window's Show Current Line option, on by default, shows it.
            view.setWrapMode(true);
            final StyledText bar = (StyledText) view.summaryBar.getControl();
            // The lines after the selected change, with a space in each.
            pump(display, () -> bar.getText().equals("row 3001\nrow 3001"));
            assertEquals("row 3001\nrow 3001", bar.getText());
            final ImageData scrolled = paint(bar);
            view.getLeftEditor().getTextWidget().setTopIndex(0);
            assertEquals(0, view.getLeftEditor().getTopLine());
            assertTrue(Arrays.equals(paint(bar).data, scrolled.data));
        } finally {
            SwtThreads.disposeDisplay();
        }
    }

    /**
     * The control as its paint listeners draw it.
     */
    private static ImageData paint(StyledText text) {
        final Image image = new Image(text.getDisplay(), text.getSize().x, text.getSize().y);
        final Event event = new Event();
        event.gc = new GC(image);
        event.width = text.getSize().x;
        event.height = text.getSize().y;
        text.notifyListeners(SWT.Paint, event);
        event.gc.dispose();
        final ImageData data = image.getImageData();
        image.dispose();
        return data;
    }

    /**
     * The File menu's item whose text starts with the given label.
     */
    private static MenuItem fileMenuItem(Shell window, String label) {
        return Arrays.stream(window.getMenuBar().getItem(0).getMenu().getItems()).filter(item -> item.getText().startsWith(label)).findFirst().get();
    }

    @Test(timeout = 60000)
    public void fileCompareWindowSavesTypingInTheWorkingCopySideOnlyAndClosesFromItsFileMenu() throws Exception {
        final Display display = SwtThreads.createDisplay("talvatra", null);
        try {
            AppIcons.initialize();
            final File dir = folder.newFolder("settings");
            PreferencesToolsViewsTest.programJar(folder);
            final AppContext context = PreferencesToolsViewsTest.createContext(dir, PreferencesToolsViewsTest.loadPreferences(dir));
            final EncodingHandler encoding = new RepositoryCacheHolder().createHandler(null);
            final File wc = folder.newFolder("wc");
            final File file = new File(wc, "a.txt");
            // The working copy on the right, as Compare... shows it, then on the left, as Compare
            // with Revision does; only that side takes typing, the typing is marked as a change
            // without saving, and Save writes it.
            final List<Shell> windows = new ArrayList<>();
            for (boolean workingCopyLeft : new boolean[] {false, true}) {
                write(file, "one\ntwo\nthree\n");
                final CompareInput workingCopy = new CompareInput("Working Copy", () -> Files.newInputStream(file.toPath()), encoding,
                    new SideUpdater(new LocalRoot(RepositoryPaths.relativize(wc, file), new RepoRoot(wc, null)), encoding, Runnables.NOOP), null, "a.txt");
                final CompareInput other = new CompareInput("Pristine Copy", () -> new ByteArrayInputStream("one\ntwo\n".getBytes(StandardCharsets.UTF_8)), encoding, null, null, "a.txt");
                CompareWindowOpener.open("a.txt", workingCopyLeft ? workingCopy : other, workingCopyLeft ? other : workingCopy,
                    new FrameContext(context, context.getFormatSource(), context.getApplicationSettings().getUiSettings()), LocatorConfig.DEFAULT);
                final Shell window = Arrays.stream(display.getShells()).filter(shell -> shell.getText().endsWith("File Compare") && !windows.contains(shell)).findFirst().get();
                windows.add(window);
                final List<StyledText> panes = new ArrayList<>();
                PreferencesToolsViewsTest.collect(window, StyledText.class, panes);
                final StyledText edited = panes.get(workingCopyLeft ? 0 : 1);
                final StyledText pristine = panes.get(workingCopyLeft ? 1 : 0);
                // The change counter: "three" is only in the working copy.
                final String added = workingCopyLeft ? "-1" : "+1";
                final Supplier<String> counts = () -> {
                    final List<CLabel> labels = new ArrayList<>();
                    PreferencesToolsViewsTest.collect(window, CLabel.class, labels);
                    return labels.stream().map(CLabel::getText).filter(text -> text != null && text.startsWith(added)).findFirst().orElse(null);
                };
                pump(display, () -> edited.getEditable() && edited.getText().startsWith("one") && counts.get() != null);
                assertEquals(added, counts.get());
                assertFalse(pristine.getEditable());
                assertFalse(fileMenuItem(window, "Save").getEnabled());

                edited.setSelection(0);
                final Event key = new Event();
                key.character = 'X';
                edited.notifyListeners(SWT.KeyDown, key);
                assertTrue(fileMenuItem(window, "Save").getEnabled());
                pump(display, () -> !added.equals(counts.get()));
                assertEquals(added + "~1", counts.get());
                fileMenuItem(window, "Save").notifyListeners(SWT.Selection, new Event());
                // The dialog that asks which sides to save.
                final Supplier<Button> save = () -> Arrays.stream(display.getShells()).map(shell -> PreferencesToolsViewsTest.find(shell, Button.class, "Save"))
                    .filter(Objects::nonNull).findFirst().orElse(null);
                pump(display, () -> save.get() != null);
                PreferencesToolsViewsTest.click(save.get());
                pump(display, () -> fileMenuItem(window, "Save").getEnabled() == false);
                assertEquals("Xone\ntwo\nthree\n", read(file));
            }
            // Saved, the windows close without asking.
            for (Shell window : windows) {
                fileMenuItem(window, "Close").notifyListeners(SWT.Selection, new Event());
                pump(display, window::isDisposed);
                assertTrue(window.isDisposed());
            }
        } finally {
            SwtThreads.disposeDisplay();
        }
    }

    /**
     * The conflict solver's panes (mine, merged, theirs) in an open shell.
     */
    private static HeaderPanel openConflictSolverView(Display display) {
        final Shell shell = new Shell(display);
        shell.setLayout(new FillLayout());
        final SettingsObserver host = new SettingsObserver(new RunnableQueue(null, "Task-Queue"), new TextEditorSettings(), new CacheHolder());
        final HeaderPanel view = new HeaderPanel(shell, LayoutMode.LEFT_MERGE_RIGHT, true, new ConflictMarkerSelector(new ConflictMarkerMatcher()), host,
            host.getSource(), (Callback2) MergeSettings.createModel(new MergeSettings()).getResult());
        shell.setSize(800, 600);
        shell.open();
        return view;
    }

    /**
     * The merge pane's lines, as the solver's save reads them.
     */
    private static List<String> mergedLines(HeaderPanel view) {
        final MergeSources result = view.createMergeSource().getLines();
        final List<String> lines = new ArrayList<>();
        for (int i = 0; i < result.size(); i++) {
            lines.add(result.get(i));
        }
        return lines;
    }

    @Test(timeout = 60000)
    public void conflictSolverShowsTheThreeTextsAndTakesASide() throws Exception {
        final Display display = SwtThreads.createDisplay("talvatra", null);
        try {
            final HeaderPanel view = openConflictSolverView(display);

            // As ConflictSolveTask hands them over: mine, the conflicted file, theirs.
            final List<String> mine = Arrays.asList("x1", "x2 mine", "x3");
            final List<String> merged = Arrays.asList("x1", "<<<<<<< .mine", "x2 mine", "||||||| .r4", "x2", "=======", "x2 other", ">>>>>>> .r5", "x3");
            final List<String> theirs = Arrays.asList("x1", "x2 other", "x3");
            view.loadDiff(new ItemLists(mine, merged, theirs, false, true, false, "b.txt", "b.txt", "b.txt"), true, Runnables.NONE);

            // Taking the right side ("theirs") acts on the conflict at the merge pane's caret.
            view.getMergeDocument().focus();
            pump(display, () -> view.hasApplicableHunk(false));
            assertTrue(view.getControl().getSize().y > 300);
            view.applyHunk(false);
            assertEquals(theirs, mergedLines(view));
        } finally {
            SwtThreads.disposeDisplay();
        }
    }

    @Test(timeout = 60000)
    public void conflictSolverMergedPaneCompletesAWordFromTheWordThatStartsTheText() throws Exception {
        final Display display = SwtThreads.createDisplay("talvatra", null);
        try {
            final HeaderPanel view = openConflictSolverView(display);
            final List<String> lines = Arrays.asList("alpha", "al");
            view.loadDiff(new ItemLists(lines, lines, lines, false, true, false, "b.txt", "b.txt", "b.txt"), true, Runnables.NONE);
            view.getMergeDocument().getTextWidget().setCaretOffset(8);
            // Ctrl+Space, the word completion key of the text panes.
            final Event key = new Event();
            key.character = ' ';
            key.stateMask = SWT.CTRL;
            view.getMergeDocument().getTextWidget().notifyListeners(SWT.KeyDown, key);
            assertEquals(Arrays.asList("alpha", "alpha"), mergedLines(view));
        } finally {
            SwtThreads.disposeDisplay();
        }
    }

    @Test(timeout = 60000)
    public void conflictSolverSavesTheTakenSideWithTheFilesLastLineEnd() throws Exception {
        final Display display = SwtThreads.createDisplay("talvatra", null);
        try {
            final HeaderPanel view = openConflictSolverView(display);
            final File wc = folder.newFolder("wc");
            final File merged = new File(wc, "b.txt");
            final File mine = new File(wc, "b.txt.mine");
            final File base = new File(wc, "b.txt.r1");
            final File theirs = new File(wc, "b.txt.r2");
            write(mine, "x1\nx2 mine\n");
            write(base, "x1\nx2\n");
            write(theirs, "x1\nx2 other\n");
            write(merged, "x1\n<<<<<<< .mine\nx2 mine\n||||||| .r1\nx2\n=======\nx2 other\n>>>>>>> .r2\n");

            // As ConflictSolveTask reads the conflict files and saves the merge pane.
            final EncodingHandler encoding = new RepositoryCacheHolder().createHandler(null);
            final ConflictFiles files = new ConflictFiles(mine, "mine", theirs, "theirs", merged, "merged", base, encoding, encoding, encoding, encoding);
            view.loadDiff((ItemLists) ConflictSolverPage.create(files, true).getFirst(), true, Runnables.NONE);
            view.getMergeDocument().focus();
            pump(display, () -> view.hasApplicableHunk(false));
            view.applyHunk(false);
            new SideUpdater(new LocalRoot(RepositoryPaths.relativize(wc, merged), new RepoRoot(wc, null)), encoding, Runnables.NOOP)
                .loadPreview(view.getMergeDocument().getLines(), null);
            assertEquals("x1\nx2 other\n", read(merged));
        } finally {
            SwtThreads.disposeDisplay();
        }
    }

    @Test(timeout = 60000)
    public void conflictSolverToolBarTakesTheLeftSideOfAConflict() throws Exception {
        final Display display = SwtThreads.createDisplay("talvatra", null);
        try {
            final HeaderPanel view = openConflictSolverView(display);
            // As the solver window makes its tool bar before the texts are loaded.
            final ToolBar toolBar = new ToolBar(view.getControl().getShell(), SWT.NONE);
            final ToolItem takeLeft = ButtonFactory.addAction(new ConflictSelectAction(view, true), true, toolBar);
            final ToolItem takeRight = ButtonFactory.addAction(new ConflictSelectAction(view, false), true, toolBar);
            final List<String> mine = Arrays.asList("x1", "x2 mine");
            final List<String> merged = Arrays.asList("x1", "<<<<<<< .mine", "x2 mine", "=======", "x2 other", ">>>>>>> .r2");
            view.loadDiff(new ItemLists(mine, merged, Arrays.asList("x1", "x2 other"), false, true, false, "b.txt", "b.txt", "b.txt"), true, Runnables.NONE);

            // A click into the conflict once the panes are compared.
            pump(display, () -> ((LineNode) ((StyleEntry) view.getMergeDocument().getNodeAt(2)).getNode()).getType() == LineType.CONFLICTED);
            view.getMergeDocument().getTextWidget().setCaretOffset(3);
            view.getMergeDocument().focus();
            pump(display, takeRight::getEnabled);
            assertTrue(takeLeft.getEnabled());
            takeLeft.notifyListeners(SWT.Selection, new Event());
            assertEquals(mine, mergedLines(view));
        } finally {
            SwtThreads.disposeDisplay();
        }
    }

    /**
     * Ctrl+End in a text pane, as its key binding handles the key.
     */
    private static void pressCtrlEnd(Display display, StyledText pane) {
        final Event key = new Event();
        key.keyCode = SWT.END;
        key.stateMask = SWT.CTRL;
        pane.notifyListeners(SWT.KeyDown, key);
        while (display.readAndDispatch()) {
        }
    }

    /**
     * The solver window as ConflictSolveTask opens it, on a file with three conflicts and a change
     * of theirs between each two: Next Conflict steps down to the last conflict and Previous
     * Conflict back up, each greyed at its end; a caret moved by a key updates the entries at once.
     */
    @Test(timeout = 60000)
    public void conflictSolverWindowStepsDownWithNextConflictAndUpWithPreviousConflictAndFollowsTheCaret() throws Exception {
        final Display display = SwtThreads.createDisplay("talvatra", null);
        try {
            // The window icon, which the program's start loads with the others.
            Dialogs.setIcons(Collections.singletonList(new Image(display, 16, 16)));
            final File dir = folder.newFolder("settings");
            final UiSettings ui = UiSettings.load(new File(dir, "ui-settings.xml"), new HashSet<>());
            final SettingsObserver host = new SettingsObserver(new RunnableQueue(null, "Task-Queue"), new TextEditorSettings(), new CacheHolder());
            final ConflictSolverWindow window = new ConflictSolverWindow("a.txt", false, null, new ConflictSolverContext(new ConflictMarkerMatcher(),
                ConflictRunner.IMMEDIATE, new MergeSettings(), new ServiceRegistry().getLocalActions(),
                AcceleratorSettings.load(new File(dir, "accelerators.xml"), new HashSet<>()).getConflictSolverAccelerators(), ui.getConflictSolverSettings(),
                (DiffContext) host.getSource(), host, ui.getConfirmationSettings()), new CacheHolder(), LocatorConfig.DEFAULT, ui.getBounds());
            window.show();
            // The conflicts start at lines 1, 9 and 17 of the merged file.
            final List<String> merged = new ArrayList<>(Arrays.asList("a", "b", "c2", "d", "e", "f2", "g", "h"));
            for (int line : new int[] {7, 4, 1}) {
                merged.addAll(line, Arrays.asList("<<<<<<< .mine", "X mine", "=======", "X other", ">>>>>>> .r2"));
            }
            window.showMergeResult(new ItemLists(Arrays.asList("a", "X mine", "b", "c", "d", "X mine", "e", "f", "g", "X mine", "h"), merged,
                Arrays.asList("a", "X other", "b", "c2", "d", "X other", "e", "f2", "g", "X other", "h"), false, true, false, "a.txt", "a.txt", "a.txt"),
                "mine", "merged", "theirs");
            final List<StyledText> panes = new ArrayList<>();
            final List<ToolBar> bars = new ArrayList<>();
            PreferencesToolsViewsTest.collect(window.getHost(), StyledText.class, panes);
            PreferencesToolsViewsTest.collect(window.getHost(), ToolBar.class, bars);
            final StyledText mergedPane = panes.stream().filter(pane -> pane.getText().startsWith("a\n<")).findFirst().get();
            final Function<String, ToolItem> entry = text -> bars.stream().flatMap(bar -> Arrays.stream(bar.getItems()))
                .filter(item -> text.equals(item.getText())).findFirst().get();
            final ToolItem previous = entry.apply("Previous Conflict");
            final ToolItem next = entry.apply("Next Conflict");
            mergedPane.forceFocus();

            // The window opens at the first conflict.
            pump(display, next::getEnabled);
            assertFalse(previous.getEnabled());
            // Its default layout "All" stands mine, merged and theirs side by side, each wider than the rulers between them.
            final List<OverviewRuler> rulers = new ArrayList<>();
            PreferencesToolsViewsTest.collect(window.getHost(), OverviewRuler.class, rulers);
            final List<Rectangle> sides = new ArrayList<>();
            for (String start : Arrays.asList("a\nX mine", "a\n<", "a\nX other")) {
                final StyledText pane = panes.stream().filter(candidate -> candidate.getText().startsWith(start)).findFirst().get();
                sides.add(display.map(pane, null, pane.getClientArea()));
                assertTrue(pane.getSize().x > rulers.get(0).getSize().x);
            }
            for (int i = 1; i < sides.size(); i++) {
                assertEquals(sides.get(0).y, sides.get(i).y);
                assertTrue(sides.get(i).x >= sides.get(i - 1).x + sides.get(i - 1).width);
            }
            final List<Integer> down = new ArrayList<>();
            final List<Integer> up = new ArrayList<>();
            for (List<Integer> lines : Arrays.asList(down, up)) {
                final ToolItem step = lines == down ? next : previous;
                while (step.getEnabled()) {
                    step.notifyListeners(SWT.Selection, new Event());
                    while (display.readAndDispatch()) {
                    }
                    lines.add(mergedPane.getLineAtOffset(mergedPane.getCaretOffset()));
                }
            }
            // Each step goes on in its direction, down to the last conflict and back up to the first.
            assertEquals(down.stream().sorted().distinct().toList(), down);
            assertEquals(up.stream().sorted(Collections.reverseOrder()).distinct().toList(), up);
            assertEquals(Arrays.asList(17, 1), Arrays.asList(down.get(down.size() - 1), up.get(up.size() - 1)));

            pressCtrlEnd(display, mergedPane);
            assertEquals(Arrays.asList(true, false, true, false), Arrays.asList(previous.getEnabled(), next.getEnabled(),
                entry.apply("Previous Difference").getEnabled(), entry.apply("Next Difference").getEnabled()));
        } finally {
            SwtThreads.disposeDisplay();
        }
    }

    @Test(timeout = 60000)
    public void conflictSolverPopupOfASidePanePutsItsLineIntoTheMergedPane() throws Exception {
        final Display display = SwtThreads.createDisplay("talvatra", null);
        try {
            final HeaderPanel view = openConflictSolverView(display);
            // Theirs changed x2 and both changed x4: the merged file took theirs' x2, x4 is a conflict.
            final List<String> mine = Arrays.asList("x1", "x2", "x3", "x4 mine");
            final List<String> merged = Arrays.asList("x1", "x2 other", "x3", "<<<<<<< .mine", "x4 mine", "=======", "x4 other", ">>>>>>> .r2");
            view.loadDiff(new ItemLists(mine, merged, Arrays.asList("x1", "x2 other", "x3", "x4 other"), false, true, false, "b.txt", "b.txt", "b.txt"), true,
                Runnables.NONE);
            final List<StyledText> panes = new ArrayList<>();
            PreferencesToolsViewsTest.collect(view.getControl().getShell(), StyledText.class, panes);
            final StyledText minePane = panes.stream().filter(pane -> pane.getText().equals("x1\nx2\nx3\nx4 mine")).findFirst().get();
            popupEntry(display, minePane, 1, "Apply Line to Middle").notifyListeners(SWT.Selection, new Event());
            assertEquals("x2", mergedLines(view).get(1));
            assertEquals(merged.subList(2, merged.size()), mergedLines(view).subList(2, merged.size()));
        } finally {
            SwtThreads.disposeDisplay();
        }
    }

    @Test(timeout = 60000)
    public void conflictSolverSplitsAChangeOfMineThatReachesTheMergedFilesLastLineIntoItsLines() throws Exception {
        final Display display = SwtThreads.createDisplay("talvatra", null);
        try {
            final HeaderPanel view = openConflictSolverView(display);
            // No conflict is left: mine changed the last two lines and put a line between them.
            final List<String> merged = Arrays.asList("x1", "alpha beta gamma", "delta epsilon zeta");
            view.loadDiff(new ItemLists(Arrays.asList("x1", "alpha beta gamma!", "inserted", "delta epsilon zeta!"), merged, merged, false, true, false,
                "b.txt", "b.txt", "b.txt"), true, Runnables.NONE);
            final Function<Integer, Object> stretch = line -> ((StyleEntry) view.getMergeDocument().getNodeAt(line)).getNode();
            pump(display, () -> stretch.apply(1) != stretch.apply(2));
            assertEquals(LineType.MODIFIED, ((LineNode) stretch.apply(2)).getType());
            assertTrue(stretch.apply(1) != stretch.apply(2));
        } finally {
            SwtThreads.disposeDisplay();
        }
    }

    @Test(timeout = 60000)
    public void theFindDialogOpenedOverASelectedWordOffersFindAtOnce() throws Exception {
        final Display display = SwtThreads.createDisplay("talvatra", null);
        try {
            Dialogs.setIcons(Collections.singletonList(new Image(display, 16, 16)));
            // A text view with "word" selected; the dialog takes it as its search text.
            final TextView view = (TextView) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {TextView.class},
                (proxy, method, args) -> method.getName().equals("getBlockKind") ? BlockKind.CHARACTERS
                    : method.getName().equals("getSelectedText") ? "word" : null);
            final DiffContext context = new DiffContext() {
                public SearchSettings getModel() {
                    return new SearchSettings();
                }

                public int getLineCount() {
                    return 10;
                }
            };
            final SearchReplaceDialog dialog = new SearchReplaceDialog(false, view, context, ProjectsJobsTest.recordingDisplayer(new Shell(), null));
            dialog.show(option -> { });
            assertTrue(PreferencesToolsViewsTest.find(dialog.getShell(), Button.class, "Find").isEnabled());
        } finally {
            SwtThreads.disposeDisplay();
        }
    }
}
