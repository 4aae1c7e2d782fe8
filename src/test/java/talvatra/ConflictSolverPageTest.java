/*
 * Drives the Preferences dialog through its real SWT widgets. The test picks the Conflict Solvers
 * page from the tree, adds a solver and then edits it through their dialogs, saves, and reloads
 * the preferences from disk to check what was stored. Each test gets its own display and program
 * jar setup in @Before, and the display is disposed in @After. Widget lookups and clicks go
 * through the helpers of PreferencesToolsViewsTest.
 */
package talvatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.miratra.app.gui.SwtThreads;

/**
 * The Preferences' Conflict Solvers page and its Add dialog. Apart from PreferencesToolsViewsTest,
 * which makes a display a test: the message dialogs' icons are loaded once a JVM, with the display
 * of the first test that opens one, and that test class's Tools page test opens one.
 */
public class ConflictSolverPageTest {
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    /**
     * Held to dispatch pending events and to map widget coordinates between shells.
     */
    private Display display;

    @Before
    public void createDisplay() throws Exception {
        display = SwtThreads.createDisplay("talvatra", null);
        PreferencesToolsViewsTest.programJar(folder);
    }

    @After
    public void disposeDisplay() {
        SwtThreads.disposeDisplay();
    }

    /**
     * The page shows its list with the buttons beside it; a solver added through its dialog, whose
     * OK lies inside it, is listed first, shows its edited pattern at once, and is kept after OK.
     */
    @Test
    public void aConflictSolverAddedOnItsPageIsListedAndKept() throws Exception {
        final File dir = folder.newFolder("settings");
        final ApplicationPreferences preferences = PreferencesToolsViewsTest.loadPreferences(dir);
        // show returns with the dialog open, so the test then finds its shell by title.
        PreferencesDialog.show(PreferencesToolsViewsTest.createContext(dir, preferences), SwtThreads.getIdleTasks().getDefaultDisplayer());
        final Shell dialog = PreferencesToolsViewsTest.findShell(display, "Preferences");
        final Tree tree = PreferencesToolsViewsTest.find(dialog, Tree.class, null);
        // Actions > Conflict Solvers.
        final TreeItem solvers = tree.getItem(5).getItem(4);
        tree.setSelection(solvers);
        // SWT's setSelection sends no Selection event, so one is sent by hand with item set, as a
        // tree listener reads it.
        final Event select = new Event();
        select.item = solvers;
        tree.notifyListeners(SWT.Selection, select);
        // Lays the newly shown page out again so that the sizes and locations read below are real.
        dialog.layout(true, true);
        final Table table = PreferencesToolsViewsTest.find(dialog, Table.class, null);
        final Button add = PreferencesToolsViewsTest.find(dialog, Button.class, "Add...");
        // The table is more than two button heights tall, so it is not squeezed to a single row.
        assertTrue(table.getSize().y > 2 * add.getSize().y);
        // The table's top lines up with the top of the composite that holds the buttons.
        assertEquals(table.getLocation().y, add.getParent().getLocation().y);

        PreferencesToolsViewsTest.click(add);
        final Shell editor = dialog.getShells()[0];
        final Button ok = PreferencesToolsViewsTest.find(editor, Button.class, "OK");
        // OK's bounds are mapped into editor coordinates; its bottom edge must fall within the
        // editor's client area, so it is not cut off.
        assertTrue(display.map(ok.getParent(), editor, ok.getBounds()).y + ok.getSize().y <= editor.getClientArea().height);
        // Switches the editor to the external solver before its text fields are filled.
        PreferencesToolsViewsTest.click(PreferencesToolsViewsTest.find(editor, Button.class, ConflictSolverLabels.getExternalSolverName()));
        final List<Text> fields = new ArrayList<>();
        PreferencesToolsViewsTest.collect(editor, Text.class, fields);
        // File pattern, command and its arguments.
        fields.get(0).setText("*.txt");
        fields.get(1).setText("/bin/echo");
        fields.get(2).setText("-m ${leftFile} ${rightFile} ${mergedFile}");
        // Drains events so that listeners on the edited fields have run before OK is pressed.
        while (display.readAndDispatch()) {
        }
        PreferencesToolsViewsTest.click(ok);
        assertTrue(editor.isDisposed());
        while (display.readAndDispatch()) {
        }
        assertEquals("*.txt", table.getItem(0).getText(0));
        // Edited in place, the solver's row shows its new pattern at once.
        PreferencesToolsViewsTest.click(PreferencesToolsViewsTest.find(dialog, Button.class, "Edit..."));
        final Shell edit = dialog.getShells()[0];
        // The first Text field in the edit dialog is the pattern.
        PreferencesToolsViewsTest.find(edit, Text.class, null).setText("*.txt, *.md");
        PreferencesToolsViewsTest.click(PreferencesToolsViewsTest.find(edit, Button.class, "OK"));
        while (display.readAndDispatch()) {
        }
        assertEquals("*.txt, *.md", table.getItem(0).getText(0));
        PreferencesToolsViewsTest.click(PreferencesToolsViewsTest.find(dialog, Button.class, "OK"));
        preferences.save("1");
        // "a.md" matches only the edited pattern "*.txt, *.md", so finding the solver shows that
        // the edit was saved and not just the first add.
        final MergeToolSettings solver = PreferencesToolsViewsTest.loadPreferences(dir).getActionSettings().getConflictSolver().findSolver("a.md");
        assertTrue(solver.isUseExternal());
        assertEquals("/bin/echo", solver.getExternalTool().getCommand());
        assertEquals("-m ${leftFile} ${rightFile} ${mergedFile}", solver.getExternalTool().getParameters());
    }
}
