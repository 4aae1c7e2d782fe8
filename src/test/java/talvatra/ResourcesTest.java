/*
 * Checks shipped resources against one SWT display that all tests share. Every image field of the
 * icon classes must be loaded, the built-in editor themes must resolve, and a log entry must
 * export to text and HTML through the bundled stylesheets. The display is created once before the
 * class and disposed once after it, so no test builds its own.
 */
package talvatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Date;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.miratra.app.gui.SwtThreads;

public class ResourcesTest {
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    private static Display display;

    @BeforeClass
    public static void createDisplay() {
        display = SwtThreads.createDisplay("talvatra", null);
    }

    @AfterClass
    public static void disposeDisplay() {
        SwtThreads.disposeDisplay();
    }

    @Test
    public void everyImageOfTheIconSetsIsShipped() throws Exception {
        // Initializing the icons and loading the splash come first, so the static fields read
        // below have already been filled.
        AppIcons.initialize();
        AppIcons.getSplash();
        for (final Class<?> type : new Class<?>[]{Icons.class, AppIcons.class, Icons3.class, ThreeWayMergeIcons.class, CompareImages.class, DiffImages.class}) {
            for (final Field field : type.getDeclaredFields()) {
                // Only static fields of type Image or Image[] are checked. Instance fields and
                // fields of other types are skipped.
                if (Modifier.isStatic(field.getModifiers()) && (field.getType() == Image.class || field.getType() == Image[].class)) {
                    // setAccessible lets private fields be read, and get(null) works because the
                    // field is static.
                    field.setAccessible(true);
                    final Object value = field.get(null);
                    // A single image is wrapped in a one-element array, so single fields and
                    // arrays share one loop, and a null element inside an array fails too.
                    for (final Object image : value instanceof Image[] ? (Image[]) value : new Object[]{value}) {
                        // The failure message names the field as class name, a dot, then field
                        // name.
                        assertNotNull(type.getSimpleName() + "." + field.getName(), image);
                    }
                }
            }
        }
        for (final Image icon : Dialogs.getIcons()) {
            assertNotNull(icon);
        }
        // the last cell of each image grid
        assertNotNull(NotificationIcons.getIcons().getErrorIcon());
        assertNotNull(StatusIcons.switchedIcon.getHoverImage());
        assertNotNull(NodeIcons.intermediateIcon.getImage(true, false, true));
        assertNotNull(AppIcons.getDirectories().createImage(3, StatusKind.getCount() - 1));
        assertNotNull(AppIcons.getCommitChanges().createImage(0, ChangeIconIndex.MODIFY_ICON));
        assertNotNull(AppIcons.getDirectoryChanges().createImage(2, 2));
        assertNotNull(AppIcons.getChangesets().createImage(1, 1));
    }

    @Test
    public void theBuiltInDarkThemesLoadAndAnUnknownThemeFallsBackToLight() {
        // Both built-in dark theme names resolve to "dark".
        assertEquals("dark", AppBootstrap.applyEditorTheme(display, "dark", "dark", "darkDefault"));
        assertEquals("dark", AppBootstrap.applyEditorTheme(display, "darkDefault", "dark", "darkDefault"));
        // A theme name with no match returns "light" rather than failing.
        assertEquals("light", AppBootstrap.applyEditorTheme(display, "no-such-theme", "dark", "darkDefault"));
    }

    @Test
    public void theLogIsExportedAsTextAndHtmlThroughTheShippedStylesheets() throws Exception {
        final RepoUrl root = RepoUrl.parse("file:///repo");
        // The message holds < and >, so both outputs show how markup characters are handled.
        final LogAnchor entry = new LogAnchor(root, root, new LogEntry3("ann", new Date(), "first <change>", 7, root, null, Collections.emptyList()), false, null, 0);
        for (final String format : new String[]{"text", "html"}) {
            final File output = new File(folder.getRoot(), "log." + format);
            final URL stylesheet = ClassLocator.locate(XsltCompareCommand.class, "/talvatra/svn-log-" + format + ".xsl");
            // create returns null when the export succeeds. The output file is then read back as
            // UTF-8.
            assertNull(new LogExporter(Collections.singletonList(entry), true, stylesheet, output).create(null, null));
            final String text = new String(Files.readAllBytes(output.toPath()), StandardCharsets.UTF_8);
            // HTML escapes the message to &lt;change&gt; and puts the author in a table cell. The
            // text form keeps the message raw on its own line and begins with r7, a bar and the
            // author, for revision 7.
            assertTrue(text, format.equals("html")
                ? text.contains("<td>ann</td>") && text.contains("first &lt;change&gt;")
                : text.startsWith("r7 | ann | ") && text.contains("\nfirst <change>\n"));
        }
    }
}
