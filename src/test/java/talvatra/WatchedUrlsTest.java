/*
 * Drives the Configure Watched URLs dialog the way a user would. The test builds an application
 * context in a temporary settings folder and seeds one recent URL. It opens the dialog on an empty
 * location list and clicks Add..., then checks the proposed name and that a malformed URL disables
 * OK. It confirms both dialogs and reads the stored WatchedLocation back. A display is created
 * before each test and disposed after it. Each widget change is followed by draining the SWT event
 * queue, so listeners have run before the next check.
 */
package talvatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static talvatra.PreferencesToolsViewsTest.click;
import static talvatra.PreferencesToolsViewsTest.find;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.Collections;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.miratra.app.gui.SwtThreads;

/**
 * The Transactions view's watched URLs, configured through the program's dialogs; in a class of its
 * own, since the dialogs' message icons are made once per JVM, on the display of the time.
 */
public class WatchedUrlsTest {
    /**
     * A fresh folder for each test, deleted afterwards, so settings written by one test never
     * reach another.
     */
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    private Display display;

    @Before
    public void createDisplay() throws Exception {
        // Kept in a field because the event loops below must pump the same display the dialogs are
        // created on.
        display = SwtThreads.createDisplay("talvatra", null);
        // Prepares the program jar inside the temporary folder before any context is created from
        // it.
        PreferencesToolsViewsTest.programJar(folder);
    }

    @After
    public void disposeDisplay() {
        SwtThreads.disposeDisplay();
    }

    /**
     * Transactions > Configure Watched URLs > Add, with the recent URL the dialog starts from.
     */
    @Test
    public void configureWatchedUrlsAddsALocationUnderTheNameProposedFromItsUrlAndRefusesABadUrl() throws Exception {
        final File dir = folder.newFolder("settings");
        // A full application context whose preferences are loaded from the new, empty settings
        // folder.
        final AppContext context = PreferencesToolsViewsTest.createContext(dir, PreferencesToolsViewsTest.loadPreferences(dir));
        context.getRepositories().addRecentUrl(RepoUrl.parse("file:///repos/proj/trunk"));
        // A RevisionListener whose every method, whatever it is, answers with the context's path
        // matcher; that is the only answer the SVN context needs from the frame here.
        final RevisionListener frame = (RevisionListener) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {RevisionListener.class},
            (proxy, method, args) -> context.getPathMatcher());
        final DialogDisplayer displayer = SwtThreads.getIdleTasks().getDefaultDisplayer();
        // Starts empty, so the location the dialog adds is the one at index 0 afterwards.
        final TransactionLocationList locations = new TransactionSettings().getAdditionalLocations();
        // A one-element array, because the callback lambda can only capture an effectively final
        // local but must record that it ran.
        final boolean[] kept = {false};
        // The show callback sets kept[0], and the final assertion requires it, so the dialog must
        // call back when OK closes it.
        new ConfigureTransactionsDialog(locations, context.getApplicationSettings().getUiSettings().getBounds(), null,
            context.createSvnContext(frame, displayer), Collections.emptySet(), displayer).show(option -> kept[0] = true);
        final Shell configure = PreferencesToolsViewsTest.findShell(display, "Configure Watched URLs");
        click(find(configure, Button.class, "Add..."));
        // The Add dialog is taken as the first child shell of the configure shell, so it must be
        // the only dialog open over it.
        final Shell add = configure.getShells()[0];
        // The URL field with its recent URLs, then the name.
        final Combo url = find(add, Combo.class, null);
        assertEquals("proj", find(add, Text.class, null).getText());

        url.setText("not a url");
        // The empty loop runs until readAndDispatch finds the queue empty, so the combo's modify
        // listeners have updated the OK button before its state is read.
        while (display.readAndDispatch()) {
        }
        assertFalse(find(add, Button.class, "OK").isEnabled());
        url.setText("file:///repos/proj/trunk");
        while (display.readAndDispatch()) {
        }
        click(find(add, Button.class, "OK"));
        // OK with a well-formed URL closes the Add dialog at once, before any further events are
        // pumped.
        assertTrue(add.isDisposed());
        while (display.readAndDispatch()) {
        }
        click(find(configure, Button.class, "OK"));
        while (display.readAndDispatch()) {
        }
        assertTrue(configure.isDisposed() && kept[0]);
        // The added entry is expected to be a WatchedLocation, so the cast fails the test if
        // another kind of location was stored.
        final WatchedLocation added = (WatchedLocation) locations.getLocations().get(0);
        assertEquals("proj", added.getName());
        assertEquals(RepoUrl.parse("file:///repos/proj/trunk"), added.getRoot());
    }
}
