/*
 * Opens the About dialog on a real SWT display and switches it to its second tab. It then finds
 * the settings-path text field and the Reveal button by walking the widget tree. The test asserts
 * that the field is wider than the drawn path and that the button sits to the right of the field
 * on the same row.
 */
package talvatra;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.Text;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.miratra.app.gui.SwtThreads;

/**
 * Help > About, the dialog the program opens for it.
 */
public class AboutDialogTest {
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void theWholeSettingsPathIsShownWithItsRevealButtonOnItsRow() throws Exception {
        // Created first so the dialog's widgets belong to this display; the finally block disposes
        // it even when an assertion fails.
        final Display display = SwtThreads.createDisplay("talvatra", null);
        try {
            PreferencesToolsViewsTest.programJar(folder);
            final File dir = folder.newFolder("settings");
            // The one folder is passed for every location, so its path is the text searched for
            // later.
            final AppPaths paths = AppPaths.createFrom(dir, dir, dir.getParentFile());
            new AboutDialog(AppInfo.getInstance().getBuild(), new License(), paths, new RunnableQueue(null, "Background-Queue"),
                SwtThreads.getIdleTasks().getDefaultDisplayer()).show(DialogOptionHandler.DUMMY);
            Shell dialog = null;
            // Picks the shell by its title; if several match, the last one wins, and none at all
            // fails at assertNotNull.
            for (Shell shell : display.getShells()) {
                if (AboutTexts.getAbout().equals(shell.getText())) {
                    dialog = shell;
                }
            }
            assertNotNull(dialog);
            final TabFolder tabs = (TabFolder) find(dialog, TabFolder.class, null);
            // Index 1 is the second tab, which holds the path row.
            tabs.setSelection(1);
            dialog.layout(true, true);
            // Runs every queued event until none is left, so layout of the newly selected tab is
            // finished before bounds are read.
            while (display.readAndDispatch()) {
            }
            final Text path = (Text) find(dialog, Text.class, dir.getPath());
            final Button reveal = (Button) find(dialog, Button.class, "Reveal");
            // Measures the path in the field's own font; the GC is a native resource and is
            // disposed right after.
            final GC gc = new GC(path);
            final int textWidth = gc.textExtent(path.getText()).x;
            gc.dispose();
            final Rectangle field = path.getBounds();
            final Rectangle button = reveal.getBounds();
            // The message gives both widths when the field is too narrow to show the whole path.
            assertTrue(field.width + " for " + textWidth, field.width > textWidth);
            // Horizontally, the button starts at or past the field's right edge. Vertically, the
            // two y ranges must overlap, meaning they share a row.
            assertTrue(button + " beside " + field, button.x >= field.x + field.width && button.y < field.y + field.height && field.y < button.y + button.height);
        } finally {
            SwtThreads.disposeDisplay();
        }
    }

    /**
     * Depth-first search returning the first control of the type. A null text matches any control;
     * otherwise a Text is compared by its content and any other match is cast to Button, so a text
     * may only be given for those two types.
     */
    private static Control find(Composite parent, Class<?> type, String text) {
        for (Control child : parent.getChildren()) {
            if (type.isInstance(child) && (text == null || text.equals(child instanceof Text ? ((Text) child).getText() : ((Button) child).getText()))) {
                return child;
            }
            if (child instanceof Composite) {
                final Control found = find((Composite) child, type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
