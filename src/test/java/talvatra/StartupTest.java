/*
 * Tests start-up and shutdown behaviour. Some tests run in-process; others launch the program as a
 * child JVM with its own settings directory and extra system properties. The child-process tests
 * poll the settings directory's log.txt or port file up to 600 times at 100 ms intervals, then
 * force the process down. Clean exits are requested through the command server once the port file
 * holds a number. HttpServer instances on ephemeral loopback ports answer the update check, bug
 * reports and proxy requests, and record what they receive. Each test's JVM-wide properties are
 * cleared after it.
 */
package talvatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.miratra.app.gui.SwtThreads;
import com.sun.net.httpserver.HttpServer;

public class StartupTest {
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    /**
     * Both properties are JVM-wide. Clearing them after each test keeps a configured settings
     * directory or class source from carrying over into the next test.
     */
    @After
    public void clearProperties() {
        System.clearProperty(AppPaths.settingsPropertyName());
        System.clearProperty("smartboot.classSource");
    }

    @Test
    public void buildInformationComesFromTheShippedResourceOrAPlaceholder() {
        // Build information is read from a resource on the test class path. A resource that does
        // not exist gives a null build number and the display version "0" instead of failing.
        final BuildInfo build = Bootstrap.loadBuildInfo("/bootloader/build");
        assertEquals(Integer.valueOf(1), build.getBuildNumber());
        assertEquals("1.0", build.getVersion());

        final BuildInfo missing = Bootstrap.loadBuildInfo("/bootloader/missing");
        assertNull(missing.getBuildNumber());
        assertEquals("0", missing.getDisplayVersion());
    }

    @Test
    public void theSettingsDirectoryIsTheConfiguredOneElseTheVersionDirectory() throws IOException {
        // The program jar is placed in the temporary folder before any paths are created.
        PreferencesToolsViewsTest.programJar(folder);
        final File home = folder.newFolder("home");

        final File configured = new File(folder.getRoot(), "fresh");
        // With the property set, the configured directory root/fresh is used, the paths are not
        // portable, and the data directory is its parent, the temporary root.
        System.setProperty(AppPaths.settingsPropertyName(), configured.getPath());
        final AppPaths paths = AppPaths.create("1.0", home);
        assertEquals(configured, paths.getSettingsDir());
        assertFalse(paths.isPortable());
        assertEquals(folder.getRoot().getAbsoluteFile(), paths.getDataDir());

        System.clearProperty(AppPaths.settingsPropertyName());
        final AppPaths defaults = AppPaths.create("1.0", home);
        // Without the property, the settings directory is the version string under home, here
        // home/1.0, and the paths count as portable.
        assertEquals(new File(home, "1.0"), defaults.getSettingsDir());
        assertTrue(defaults.isPortable());
    }

    @Test
    public void dialogTextsFillTheirArguments() {
        assertEquals("Port must be between 1 and 65535.", DialogMessages.getValueOutOfRange("Port", "1", "65535"));
        assertEquals("OK", DialogMessages.getOk());
    }

    @Test
    public void theStartUpUpdateCheckAsksTheConfiguredAddressAndReportsANewerBuild() throws Exception {
        final List<String> queries = new CopyOnWriteArrayList<>();
        // Port 0 lets the system pick a free port, which is read back through getAddress when the
        // update URL is built.
        final HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Beside the version, a news item whose note is empty.
        serveFeed(server, "<version><build>9999</build><name>2.0</name>"
            + "<major-version>1.0</major-version><major-date>2026-12-01</major-date></version>"
            + "<info><id>news</id><date>2026-12-01</date><message>News</message><note/></info>", queries);
        server.start();
        final File jar = PreferencesToolsViewsTest.programJar(folder);
        final File dir = folder.newFolder("settings");
        // Written once before, as after a first start, so this start shows no licence wizard.
        PreferencesToolsViewsTest.loadPreferences(dir).save("1");
        // updateCheck.url points the child's update check at the local feed in place of its normal
        // address.
        final Process program = startProgram(dir, jar, "-DupdateCheck.url=http://127.0.0.1:" + server.getAddress().getPort() + "/update.xml");
        final File log = new File(dir, "log.txt");
        try {
            // Polls for up to 600 rounds of 100 ms, about a minute, and stops early once the log
            // reports the new version. The log is re-read each round because the child keeps
            // appending to it.
            for (int i = 0; i < 600 && !(log.isFile() && Files.readString(log.toPath()).contains("A new version of Talvatra is available")); i++) {
                Thread.sleep(100);
            }
        } finally {
            // destroyForcibly followed by waitFor ensures the child has exited before the server
            // stops and the log is read for the assertions.
            program.destroyForcibly().waitFor();
            server.stop(0);
        }
        // The whole log serves as the failure message, so a failed run shows what the child did
        // log.
        assertTrue(Files.readString(log.toPath()), Files.readString(log.toPath()).contains("A new version of Talvatra is available"));
        // One background check, named by the installation and not as a manual one.
        assertEquals(1, queries.size());
        // The query must be present and start with "id=" but not "id=manual". A request without a
        // query was recorded as "null" and fails this check.
        assertTrue(queries.get(0), queries.get(0).startsWith("id=") && !queries.get(0).startsWith("id=manual"));
    }

    @Test
    public void theProxyUserGoesToTheProxyButNotToAServerThatAsksForALogin() throws Exception {
        final HttpServer proxy = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // The proxy asks for its user; then the server behind it asks for a login of its own.
        proxy.createContext("/", exchange -> {
            if (exchange.getRequestHeaders().getFirst("Proxy-Authorization") == null) {
                exchange.getResponseHeaders().add("Proxy-Authenticate", "Basic realm=\"proxy\"");
                exchange.sendResponseHeaders(407, -1);
            } else if (exchange.getRequestHeaders().getFirst("Authorization") == null) {
                exchange.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"server\"");
                exchange.sendResponseHeaders(401, -1);
            } else {
                exchange.sendResponseHeaders(200, -1);
            }
            exchange.close();
        });
        proxy.start();
        final HttpProxySettings settings = new HttpProxySettings();
        // Auto-detection is off, so the host and port set below are used directly.
        settings.setAutoDetect(false);
        settings.setProxyHost("127.0.0.1");
        settings.setProxyPort(proxy.getAddress().getPort());
        // A proxy user is set with no password, and no server login is configured anywhere.
        settings.setProxyUser("proxyuser");
        try {
            // The request goes through the proxy set above, so the local proxy answers it
            // regardless of the target host.
            final HttpURLConnection connection = (HttpURLConnection)ProxyConnector.openConnectionWith(new URL("http://server.example/update.xml"), ProxyConnector.defaultConfig, settings, AuthenticationPrompt.DEFAULT_PROMPT);
            // 401: the proxy took its user, and the server got no login.
            assertEquals(401, connection.getResponseCode());
        } finally {
            // Resets the JVM-wide default authenticator, so later tests in this JVM start without
            // one.
            Authenticator.setDefault(null);
            proxy.stop(0);
        }
    }

    @Test
    public void withCrashFootprintsOnAnInternalErrorIsPostedToTheBugReportAddress() throws Exception {
        final List<String> reports = new CopyOnWriteArrayList<>();
        final HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Each request body sent to /bug is recorded as one report string.
        server.createContext("/bug", exchange -> {
            reports.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        final File jar = PreferencesToolsViewsTest.programJar(folder);
        final File dir = folder.newFolder("settings");
        final ApplicationPreferences preferences = PreferencesToolsViewsTest.loadPreferences(dir);
        // As the licence wizard's "send crash footprints" box sets it.
        preferences.getSettings().setActive(true);
        preferences.save("1");
        final String address = "http://127.0.0.1:" + server.getAddress().getPort();
        // The start-up update check is set to an address whose port is out of range, which the
        // connection refuses with no I/O error: an internal error on the background queue.
        final Process program = startProgram(dir, jar, "-DbugReport.url=" + address + "/bug", "-DupdateCheck.url=http://127.0.0.1:70000/update.xml");
        try {
            // Polling stops as soon as the first report arrives. The assertion below then requires
            // exactly one report.
            for (int i = 0; i < 600 && reports.isEmpty(); i++) {
                Thread.sleep(100);
            }
        } finally {
            program.destroyForcibly().waitFor();
            server.stop(0);
        }
        assertEquals(1, reports.size());
        // The report must name the worker thread class, which shows the error was raised on the
        // background queue.
        assertTrue(reports.get(0), reports.get(0).contains("thread=talvatra.WorkerThread"));
    }

    @Test
    public void theSettingsAreWrittenAtExitBeforeTheShutdownHooksRemoveTheBugLog() throws Exception {
        final File jar = PreferencesToolsViewsTest.programJar(folder);
        final File dir = folder.newFolder("settings");
        PreferencesToolsViewsTest.loadPreferences(dir).save("1");
        startAndShutDown(dir, jar);
        final String log = Files.readString(new File(dir, "log.txt").toPath());
        // lastIndexOf finds the final rename of layouts.xml, the write made at exit. That rename
        // must come before the shutdown hooks log their start. If either line is missing, one of
        // the two comparisons fails.
        final int lastSettingsFile = log.lastIndexOf("renamed to " + new File(dir, "layouts.xml"));
        assertTrue(log, lastSettingsFile >= 0 && lastSettingsFile < log.indexOf("shutdown: Starting"));
    }

    @Test
    public void theThemeChosenInPreferencesIsTheLookOfTheNextStartAndAnEmptiedOneTheDefault() throws Exception {
        final File jar = PreferencesToolsViewsTest.programJar(folder);
        final File dir = folder.newFolder("settings");
        // Runs twice in the same settings directory: first with "dark", then with null to check
        // that clearing the theme restores the default.
        for (String theme : new String[] {"dark", null}) {
            final ApplicationPreferences preferences = PreferencesToolsViewsTest.loadPreferences(dir);
            // As Preferences > User Interface > Theme and OK leave it.
            preferences.getUiSettings().setTheme(theme);
            preferences.save("1");
            // The last start's port file stays behind.
            new File(dir, "port").delete();
            startAndShutDown(dir, jar);
            // The theme's editor theme gave the text views their colours, written at the exit.
            assertEquals(theme != null, PreferencesToolsViewsTest.loadPreferences(dir).getGlobalTextComponentSettings().isDarkTheme());
        }
    }

    @Test
    public void aFirstStartEndedInTheLicenceWizardWritesNoPreferencesSoTheNextStartShowsItAgain() throws Exception {
        final File jar = PreferencesToolsViewsTest.programJar(folder);
        // The directory is not created beforehand, so the child starts as on a very first run.
        final File dir = new File(folder.getRoot(), "fresh");
        // The program ends while the wizard of the fresh settings directory is open.
        startAndShutDown(dir, jar);
        assertFalse(new File(dir, "preferences.xml").exists());
    }

    @Test
    public void theSplashScreenShowsFromTheStartUntilTheFirstWindowOpens() throws Exception {
        final File jar = PreferencesToolsViewsTest.programJar(folder);
        final File dir = folder.newFolder("settings");
        PreferencesToolsViewsTest.loadPreferences(dir).save("1");
        // The test stops once the first window opens. The log must show the splash screen showing,
        // then hiding, then the window opening. A missing line makes its indexOf -1, which breaks
        // the ordering check.
        final String log = startUntilLogged(dir, jar, "q.frame: opening");
        assertTrue(log, log.indexOf("splashscreen: showing") >= 0 && log.indexOf("splashscreen: showing") < log.indexOf("splashscreen: hiding")
            && log.indexOf("splashscreen: hiding") < log.indexOf("q.frame: opening"));
    }

    @Test
    public void aNearlyFullHeapPublishesTheHighMemoryNotice() throws Exception {
        final File jar = PreferencesToolsViewsTest.programJar(folder);
        final File dir = folder.newFolder("settings");
        PreferencesToolsViewsTest.loadPreferences(dir).save("1");
        // A heap that is never collected stays as full as the start left it, above 70% of 120 MB.
        final String log = startUntilLogged(dir, jar, "Published: WARNING [high-memory-usage", "-Xmx120m", "-XX:+UnlockExperimentalVMOptions", "-XX:+UseEpsilonGC",
            "-Dgc.highMemoryUsageCountToReport=1", "-Dgc.highMemoryUsageCheckInterval=1000");
        assertTrue(log, log.contains("Published: WARNING [high-memory-usage-null] High memory usage:"));
    }

    @Test
    public void aSavedPasswordIsStillThereAfterTheNextStartAndExit() throws Exception {
        final File jar = PreferencesToolsViewsTest.programJar(folder);
        final File dir = folder.newFolder("settings");
        final AppPaths paths = AppPaths.createFrom(dir, dir, dir.getParentFile());
        // An earlier run saved the proxy password with "Save password" ticked.
        final PasswordStoreHandle passwords = PasswordStoreHandle.create(new File(dir, "passwords"));
        final ApplicationPreferences preferences = ApplicationPreferences.create(new File(dir, "preferences.xml"), new HashSet(), paths, passwords);
        preferences.getProxyPassword().setPassword("secret");
        preferences.getProxyPassword().runWithPassword(null, new ConfirmationCallback() { });
        // The store's bytes are taken only after flushRecorded, so they show its state before the
        // program runs.
        passwords.startRecording();
        preferences.save("1");
        passwords.flushRecorded();
        final byte[] before = Files.readAllBytes(new File(dir, "passwords").toPath());

        final Process program = startProgram(dir, jar);
        try {
            waitForPort(dir);
            // The child is stopped through its command server instead of being killed, so its exit
            // path runs. It must finish within 60 seconds.
            CommandServer2.shutdownServer(paths);
            assertTrue(program.waitFor(60, TimeUnit.SECONDS));
        } finally {
            program.destroyForcibly().waitFor();
        }
        // The exit writes the store anew, with the passwords the settings still name.
        assertFalse(Arrays.equals(before, Files.readAllBytes(new File(dir, "passwords").toPath())));
        // Reopening the store and the preferences from disk shows that the password survived the
        // rewrite at exit.
        assertEquals("secret", ApplicationPreferences.create(new File(dir, "preferences.xml"), new HashSet(), paths,
            PasswordStoreHandle.open(new File(dir, "passwords"))).getProxyPassword().getPassword());
    }

    @Test
    public void aRegisterWithAFileThatCannotBeReadLeavesNoCopyInTheSettingsDirectory() throws Exception {
        PreferencesToolsViewsTest.programJar(folder);
        final File dir = folder.newFolder("settings");
        final Display display = SwtThreads.createDisplay("talvatra", null);
        try {
            final List<String> dialogs = new ArrayList<>();
            // Help > Register's service as the start makes it, given the file chooser's answer.
            final LicenseRegistration registration = new LicenseRegistration(PreferencesToolsViewsTest.loadPreferences(dir).getLicenseLocator());
            // install is private, so it is reached by reflection. Any exception it throws would
            // come back wrapped in an InvocationTargetException.
            final Method install = LicenseRegistration.class.getDeclaredMethod("install", File.class, DialogDisplayer.class);
            install.setAccessible(true);
            // A path that does not exist is passed as the chosen file.
            install.invoke(registration, new File(dir, "missing.lic"), ProjectsJobsTest.recordingDisplayer(new Shell(display), dialogs));
            assertEquals(List.of("Error"), dialogs);
            // Listing the settings directory with a filter on the licence file name's prefix must
            // find nothing.
            assertEquals(List.of(), List.of(dir.list((parent, name) -> name.startsWith(LicenseTexts2.getLicenseFileName()))));
        } finally {
            SwtThreads.disposeDisplay();
        }
    }

    /** Serves an update feed of the program's product at /update.xml and notes each request's query. */
    private static void serveFeed(HttpServer server, String product, List<String> queries) {
        server.createContext("/update.xml", exchange -> {
            // String.valueOf turns a request without a query into the text "null" rather than a
            // null entry.
            queries.add(String.valueOf(exchange.getRequestURI().getQuery()));
            // The given product XML is wrapped in a products element holding one product with the
            // program's id.
            final byte[] body = ("<products><product id=\"talvatra\">" + product + "</product></products>").getBytes(StandardCharsets.UTF_8);
            // The exact body length is sent up front, matching the bytes written next.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
    }

    private Process startProgram(File dir, File jar, String... properties) throws IOException {
        // The child runs the same java executable and class path as the test JVM, with the same
        // security properties file and the program jar as its class source.
        final List<String> command = new ArrayList<>(List.of(new File(System.getProperty("java.home"), "bin/java").getPath(),
            "-Djava.security.properties=" + System.getProperty("java.security.properties"), "-Dsmartboot.classSource=" + jar.getPath()));
        command.addAll(List.of(properties));
        command.addAll(List.of("-cp", System.getProperty("java.class.path"), "talvatra.AppMain", "--settings", dir.getPath()));
        // Standard error is merged into standard output and written to out.txt in the temporary
        // root. Each start overwrites that file.
        return new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(new File(folder.getRoot(), "out.txt")).start();
    }

    /** Starts the program and stops it once its log holds the text (or after a minute); the log. */
    private String startUntilLogged(File dir, File jar, String text, String... properties) throws Exception {
        final Process program = startProgram(dir, jar, properties);
        final File log = new File(dir, "log.txt");
        try {
            // If the text never appears, the loop ends after 600 rounds and the log is still
            // returned. A log.txt that was never created then makes readString throw.
            for (int i = 0; i < 600 && !(log.isFile() && Files.readString(log.toPath()).contains(text)); i++) {
                Thread.sleep(100);
            }
        } finally {
            program.destroyForcibly().waitFor();
        }
        return Files.readString(log.toPath());
    }

    /** Starts the program and ends it through its command server once it listens. */
    private void startAndShutDown(File dir, File jar) throws Exception {
        final Process program = startProgram(dir, jar);
        try {
            waitForPort(dir);
            // The shutdown request is addressed through paths built from the same settings
            // directory the child was started with.
            CommandServer2.shutdownServer(AppPaths.createFrom(dir, dir, dir.getParentFile()));
            assertTrue(program.waitFor(60, TimeUnit.SECONDS));
        } finally {
            program.destroyForcibly().waitFor();
        }
    }

    /**
     * Waits until the port file exists and is non-empty, then returns its trimmed number. After
     * about a minute without one, reading or parsing the file throws and fails the test.
     */
    private static int waitForPort(File dir) throws Exception {
        final File port = new File(dir, "port");
        for (int i = 0; i < 600 && !(port.isFile() && port.length() > 0); i++) {
            Thread.sleep(100);
        }
        return Integer.parseInt(Files.readString(port.toPath()).trim());
    }
}
