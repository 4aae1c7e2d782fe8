package talvatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

public class StartupTest {
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    @After
    public void clearProperties() {
        System.clearProperty(AppPaths.settingsPropertyName());
        System.clearProperty("smartboot.classSource");
    }

    @Test
    public void buildInformationComesFromTheShippedResourceOrAPlaceholder() {
        final BuildInfo build = Bootstrap.loadBuildInfo("/bootloader/build");
        assertEquals(Integer.valueOf(1), build.getBuildNumber());
        assertEquals("1.0", build.getVersion());

        final BuildInfo missing = Bootstrap.loadBuildInfo("/bootloader/missing");
        assertNull(missing.getBuildNumber());
        assertEquals("0", missing.getDisplayVersion());
    }

    @Test
    public void theSettingsDirectoryIsTheConfiguredOneElseTheVersionDirectory() throws IOException {
        final File jar = new File(folder.newFolder("lib"), "talvatra.jar");
        assertTrue(jar.createNewFile());
        System.setProperty("smartboot.classSource", jar.getPath());
        final File home = folder.newFolder("home");

        final File configured = new File(folder.getRoot(), "fresh");
        System.setProperty(AppPaths.settingsPropertyName(), configured.getPath());
        final AppPaths paths = AppPaths.create("1.0", home);
        assertEquals(configured, paths.getSettingsDir());
        assertFalse(paths.isPortable());
        assertEquals(folder.getRoot().getAbsoluteFile(), paths.getDataDir());

        System.clearProperty(AppPaths.settingsPropertyName());
        final AppPaths defaults = AppPaths.create("1.0", home);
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
        final HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/update.xml", exchange -> {
            queries.add(String.valueOf(exchange.getRequestURI().getQuery()));
            final byte[] body = ("<products><product id=\"talvatra\"><version><build>9999</build><name>2.0</name>"
                + "<major-version>1.0</major-version><major-date>2026-12-01</major-date></version></product></products>").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        final File jar = new File(folder.newFolder("lib"), "talvatra.jar");
        assertTrue(jar.createNewFile());
        System.setProperty("smartboot.classSource", jar.getPath());
        final File dir = folder.newFolder("settings");
        // Written once before, as after a first start, so this start shows no licence wizard.
        PreferencesToolsViewsTest.loadPreferences(dir).save("1");
        final Process program = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
            "-Djava.security.properties=" + System.getProperty("java.security.properties"),
            "-Dsmartboot.classSource=" + jar.getPath(), "-DupdateCheck.url=http://127.0.0.1:" + server.getAddress().getPort() + "/update.xml",
            "-cp", System.getProperty("java.class.path"), "talvatra.AppMain", "--settings", dir.getPath())
            .redirectErrorStream(true).redirectOutput(new File(folder.getRoot(), "out.txt")).start();
        final File log = new File(dir, "log.txt");
        try {
            for (int i = 0; i < 600 && !(log.isFile() && Files.readString(log.toPath()).contains("A new version of Talvatra is available")); i++) {
                Thread.sleep(100);
            }
        } finally {
            program.destroyForcibly().waitFor();
            server.stop(0);
        }
        assertTrue(Files.readString(log.toPath()), Files.readString(log.toPath()).contains("A new version of Talvatra is available"));
        // One background check, named by the installation and not as a manual one.
        assertEquals(1, queries.size());
        assertTrue(queries.get(0), queries.get(0).startsWith("id=") && !queries.get(0).startsWith("id=manual"));
    }
}
