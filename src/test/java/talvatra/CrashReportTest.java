/*
 * Tests of internal error reporting and of the update check. All of them share one settings
 * directory and one SWT display for the whole class. Class setup prepares the program jar, the
 * build information and the paths, checks that no running instance answers, and creates the
 * display. Before each test the bug reporter and the error-reporting logger are installed again.
 * pump dispatches display events until a condition holds or 20 seconds pass, and checkForUpdates
 * serves an update file from a loopback HTTP server that the checker finds through a system
 * property.
 */
package talvatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.miratra.app.gui.SwtThreads;
import com.sun.net.httpserver.HttpServer;

/**
 * Internal errors as the start sets up their reporting: the bug reporter in the settings
 * directory, the exception reporter over the log factory, and the SWT display.
 */
public class CrashReportTest {
    /**
     * One folder for the whole class, so the settings directory and its files persist from test to
     * test.
     */
    @ClassRule
    public static final TemporaryFolder folder = new TemporaryFolder();

    /**
     * Set once in class setup and shared by all tests.
     */
    private static File settingsDir;
    private static Display display;

    @BeforeClass
    public static void startAsAppMainDoes() throws Exception {
        PreferencesToolsViewsTest.programJar(folder);
        settingsDir = folder.newFolder("settings");
        BuildInfo2.initialize("talvatra", "Talvatra", "support@vendor.example", AppInfo.getInstance().getBuild().getDisplayVersion(), "talvatra", "Miratra");
        final AppPaths paths = AppPaths.createFrom(settingsDir, settingsDir, settingsDir.getParentFile());
        // The start asks for a running instance before it installs the log factory.
        assertFalse(CommandServer2.sendCommand(false, null, false, false, paths));
        display = SwtThreads.createDisplay("talvatra", null);
    }

    @Before
    public void installTheReporters() {
        // Reinstalled before every test, so each test starts with a reporter and a logger set up
        // from the shared settings directory.
        BugReporter.initialize(settingsDir, null);
        ErrorReportingLogger.install("1.0", 0, Loggers.getFactory(), BuildInfo2.getDate(), new RunnableQueue(null, "Background-Queue"), false);
    }

    @AfterClass
    public static void disposeDisplay() {
        // Disposes the shared display after the last test and clears the system property so that
        // it does not carry over to later classes.
        SwtThreads.disposeDisplay();
        System.clearProperty("smartboot.classSource");
    }

    @Test
    public void oneErrorReportedTwiceLeavesTheInternalErrorWindowClosableAndAnotherErrorDoesNot() throws Exception {
        // One cause, logged twice inside two different wrappers.
        final Throwable error = new NullPointerException("url");
        // SWT hands a failed syncExec runnable's error to the calling thread and to the UI thread.
        Log2.logException(new RuntimeException("syncExec", error));
        Log2.logException(new RuntimeException("runAsyncMessages", error));
        final BugReporter reporter = BugReporter.getInstance();
        // Waits until the reporter has a pending dialog; its content must still be enabled after
        // the repeated error.
        pump(() -> reporter.pendingDialog != null);
        assertTrue(reporter.pendingDialog.contentPanel.isEnabled());

        // A different error must disable that dialog's content.
        Log2.logException(new IllegalStateException("another error"));
        pump(() -> !reporter.pendingDialog.contentPanel.isEnabled());
        assertFalse(reporter.pendingDialog.contentPanel.isEnabled());
    }

    @Test
    public void throwSilentExceptionIsLoggedAndReported() throws Exception {
        final File bugLog = BugReporter.getInstance().getLogFile();
        // Polls the bug log every 100 ms for up to ten seconds until it holds ten occurrences of
        // the message.
        new ThreadStormAction(PreferencesToolsViewsTest.loadPreferences(settingsDir).getSettings()).execute();
        for (int i = 0; i < 100 && count(Files.readString(bugLog.toPath()), "ended with an error") < 10; i++) {
            Thread.sleep(100);
        }
        final String written = Files.readString(bugLog.toPath());
        // Exactly ten, so no thread's error is written twice.
        assertEquals(written, 10, count(written, "ended with an error"));
        // Each thread's error is reported too: its trace goes into the bug log for the bug file.
        assertTrue(written, written.contains("-- BEGIN STACKTRACE --\ntalvatra.TestException"));
    }

    @Test
    public void anUpdateFileWithoutLocationIsReportedAsANewerVersion() throws Exception {
        // With an empty prolog, the file is a plain products document whose version name is 2.0.
        checkForUpdates("", "2.0");
    }

    /**
     * An update file that declares an external DTD and an external entity is read without
     * loading either of them.
     */
    @Test
    public void anUpdateFileLoadsNoExternalDtdOrEntity() throws Exception {
        // Only the update file itself is requested; neither the DTD path nor the entity path
        // reaches the server.
        assertEquals(List.of("/update.xml"), checkForUpdates("<!DOCTYPE products SYSTEM \"%1$s/products.dtd\" [<!ENTITY name SYSTEM \"%1$s/name.txt\">]>", "&name;"));
    }

    /**
     * Serves an update file that names build 9999, with the prolog (%1$s standing for the
     * server's URL) and the version name given, and checks for updates as Help > Check for New
     * Version does; returns the paths the server was asked for.
     */
    private static List<String> checkForUpdates(String prolog, String name) throws Exception {
        // Port 0 binds an ephemeral port on the loopback address; a backlog of 0 makes HttpServer
        // use the system default.
        final HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        final List<String> requested = new CopyOnWriteArrayList<>();
        server.createContext("/", exchange -> {
            requested.add(exchange.getRequestURI().getPath());
            // Any other path, the DTD or the entity, is served empty.
            final byte[] body = !exchange.getRequestURI().getPath().equals("/update.xml") ? new byte[0] : (String.format(prolog, "http://127.0.0.1:" + server.getAddress().getPort())
                + "<products><product id=\"talvatra\"><version><build>9999</build><name>" + name + "</name>"
                + "<major-version>1.0</major-version><major-date>2026-12-01</major-date></version></product></products>").getBytes(StandardCharsets.UTF_8);
            // For an empty body a length of zero makes HttpServer use chunked encoding, and
            // closing the exchange without writing ends the body.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // Points the update check at the local file; the property is cleared in the finally block.
        System.setProperty("updateCheck.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/update.xml");
        final List<Throwable> errors = new CopyOnWriteArrayList<>();
        final LogHandler handler = Log2.getHandler();
        // Collects logged errors and fatal errors instead of handling them as usual; the previous
        // handler is restored in the finally block.
        Log2.setHandler(new LogHandler() {
            @Override
            public void logError(String type, Throwable throwable) {
                errors.add(throwable);
            }

            @Override
            public void logFatal(String type, Throwable throwable) {
                errors.add(throwable);
            }
        });
        try {
            // Built as AppMain builds it; Help > Check for New Version runs checkForUpdates.
            final ApplicationPreferences preferences = PreferencesToolsViewsTest.loadPreferences(settingsDir);
            final License license = new License();
            final RunnableQueue queue = new RunnableQueue(null, "Background-Queue");
            final UpdateContext updateContext = new UpdateContext(preferences, queue, license);
            final AppPaths paths = AppPaths.createFrom(settingsDir, settingsDir, settingsDir.getParentFile());
            final UpdateChecker2 checker = new UpdateChecker2(new UpdateNotifier(DefaultNotificationService.create(NotificationSettings.load(new File(settingsDir, "notifications.xml"), new HashSet<>())),
                new LauncherScriptLocator(paths, LocatorConfig.DEFAULT, 0), null, null, updateContext, license),
                new UpdateSource(preferences, AppInfo.getInstance().getBuild()), true, null, updateContext, queue, "http://127.0.0.1:1/latest-build.xml");
            final Shell shell = new Shell(display);
            final DialogDisplayer displayer = new DialogManager().getDefaultDisplayer();
            checker.checkForUpdates(new SmartFileMonitorTask(preferences.getProxyPassword(), displayer), displayer);
            // Waits until either an error has been logged or the update prompt's checkbox appears
            // in any shell.
            pump(() -> !errors.isEmpty() || findButton(display.getShells(), "Automatically download program updates") != null);
            assertEquals(List.of(), errors);
            assertNotNull(findButton(display.getShells(), "Automatically download program updates"));
            shell.dispose();
            return requested;
        } finally {
            Log2.setHandler(handler);
            server.stop(0);
            System.clearProperty("updateCheck.url");
        }
    }

    /**
     * Depth-first search through the controls and the children of each Composite; returns the
     * first button whose text equals the given text, or null.
     */
    private static Button findButton(Control[] controls, String text) {
        for (Control control : controls) {
            if (control instanceof Button && text.equals(((Button) control).getText())) {
                return (Button) control;
            }
            final Button found = control instanceof Composite ? findButton(((Composite) control).getChildren(), text) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static int count(String text, String part) {
        // The limit -1 keeps trailing empty strings, so the count is the number of pieces minus
        // one: "x ended with an error" splits into "x " and "" and counts 1. The part is used as a
        // regular expression.
        return text.split(part, -1).length - 1;
    }

    /**
     * Sleeps only when no event was dispatched. It does not fail at the 20-second deadline;
     * callers assert the outcome themselves.
     */
    private static void pump(BooleanSupplier done) throws InterruptedException {
        final long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            if (!display.readAndDispatch()) {
                Thread.sleep(10);
            }
        }
        // Dispatches up to 20 further pending events, so that work posted by the change that met
        // the condition can run before the caller's checks.
        for (int i = 0; i < 20 && display.readAndDispatch(); i++) {
        }
    }
}
