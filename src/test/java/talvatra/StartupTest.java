package talvatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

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
}
