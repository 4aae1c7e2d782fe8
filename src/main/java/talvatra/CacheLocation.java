/*
 * Locates the status cache server's home directory and its port file. detect and forHome build a
 * location for a home without checking for a running server, while find returns one only when
 * readPort sees a live server's port file. find tries a given home, or else the Windows common
 * application data home and then the default directory. readPort first raises LockedCacheException
 * when the home's error file holds a message, and building a location creates the home directory
 * when needed and publishes its absolute path in two system properties.
 */
package talvatra;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Arrays;

public final class CacheLocation {

    private final File home;
    private final File portFile;

    public static CacheLocation detect() {
        return forHome(defaultDir());
    }

    public static CacheLocation forHome(File home) {
        File portFile = portFileFor(home);

        return new CacheLocation(home, portFile);
    }

    /**
     * A given home is checked alone. With null, the Windows home is tried before defaultDir, and
     * null is returned when neither has a live port file; windowsDefaultHome may return null,
     * which readPort treats as no server.
     */
    public static CacheLocation find(File home) throws IOException {
        if (home != null) {
            File portFile = readPort(home);
            return portFile != null ? new CacheLocation(home, portFile) : null;
        } else {
            home = windowsDefaultHome();
            File portFile = readPort(home);
            if (portFile != null) {
                return new CacheLocation(home, portFile);
            } else {
                // Fall back to the default directory
                home = defaultDir();
                portFile = readPort(home);
                if (portFile != null) {
                    return new CacheLocation(home, portFile);
                }

                return null;
            }
        }
    }

    /**
     * Checks.check receives the result of mkdirs, so a failure to create a missing home directory
     * is reported through it.
     */
    private CacheLocation(File home, File portFile) {
        this.home = home;
        this.portFile = portFile;
        if (!this.home.isDirectory()) {
            Checks.check(this.home.mkdirs());
        }
        System.setProperty("statuscache.home", home.getAbsolutePath());
        System.setProperty("talvatra.settings", home.getAbsolutePath());
    }

    public File getHome() {
        return home;
    }

    public File getPortFile() {
        return portFile;
    }

    private static File statusCacheDir(File file) {
        return new File(file, "statuscache-1");
    }

    /**
     * On Windows the file name includes HostNameCache.getHostName2(), so each host name maps to a
     * separate port file in the same home.
     */
    private static File portFileFor(File home) {
        File portFile;
        if (SystemInfo.isWindows()) {
            portFile = new File(home, HostNameCache.getHostName2() + ".statuscache.port");
        } else {
            portFile = new File(home, "statuscache.port");
        }
        return portFile;
    }

    /**
     * Returns the port file only for a server that appears to be running, or null; a recorded
     * error ends the lookup with an exception instead.
     */
    private static File readPort(File home) throws IOException {
        if (home == null) {
            return null;
        }

        // report an error recorded for the status database (optional pid line, message, detail)
        File errorFile = FileFinder.errorFile(home);
        if (errorFile != null && errorFile.isFile()) {
            BufferedReader reader = new BufferedReader(new FileReader(errorFile));
            try {
                String firstLine = reader.readLine();
                long pid;
                String message;
                try {
                    // An error file holding "4711", "Cache locked", "details" yields pid 4711,
                    // message "Cache locked" and detail "details". A file starting with "Cache
                    // locked" fails the number parse, so that line becomes the message and pid
                    // stays 0.
                    pid = firstLine != null ? Long.parseLong(firstLine) : 0;
                    message = reader.readLine();
                } catch (NumberFormatException e) {
                    pid = 0;
                    message = firstLine;
                }
                // A file with only a pid line, or an empty file, gives a null message and is
                // ignored.
                if (message != null) {
                    String detail = reader.readLine();
                    throw new LockedCacheException(message, detail, pid);
                }
            } finally {
                reader.close();
            }
        }

        // the port file only counts while its post-lock file is held and cannot be deleted
        File portFile = portFileFor(home);
        File postLockFile = new File(portFile.getPath() + ".postlock");
        // A successful delete also removes the post-lock file, so later lookups for this home find
        // no live server until that file exists again.
        if (portFile.isFile() && postLockFile.isFile() && !postLockFile.delete()) {
            return portFile;
        }

        return null;
    }

    /**
     * An installation directory read by AppPaths wins over the platform defaults.
     */
    private static File defaultDir() {
        File installationDir = AppPaths.readInstallationDir();
        if (installationDir != null) {
            return installationDir;
        }
        // The Windows home is used only when running as a Windows service; otherwise the result is
        // a statuscache-1 child of AppPaths.getSettingsFile().
        if (SystemInfo.isWindows() && isService()) {
            return windowsDefaultHome();
        } else {
            return statusCacheDir(AppPaths.getSettingsFile());
        }
    }

    /**
     * Returns the TalvaTra/statuscache-1 path under the common application data folder, or null
     * when FileMonitor is unavailable. Before that, a TalvaTra folder found under either of two
     * older vendor folders is migrated, but only while the new TalvaTra folder is missing.
     */
    private static File windowsDefaultHome() {
        Logger2 log = Loggers.getLogger("talvatra.server");

        if (!FileMonitor.isAvailable()) {
            log.warn("JNA not present; can't determine Windows System home directory.");
            return null;
        }

        File homeDir = new File(WindowsAppData.getDir(), "TalvaTra");
        File nestedHomeDir = new File(homeDir, "TalvaTra");

        // Move or copy settings from older vendor directories if the home directory does not exist yet
        {
            File oldVendorDir = new File(WindowsAppData.getDir(), "examplesoft");
            File oldHomeDir = new File(oldVendorDir, "TalvaTra");

            // The rename moves the vendor folder itself, so its TalvaTra child ends up at
            // homeDir/TalvaTra, the path nestedHomeDir names; the copy fallback creates that path
            // first.
            if (oldHomeDir.isDirectory() && !homeDir.isDirectory()) {
                File oldChildren[] = oldVendorDir.listFiles();
                boolean moved = false;
                if (oldChildren != null && Arrays.asList(oldChildren).equals(Arrays.asList(new File[]{oldHomeDir}))) {
                    // Rename directly if it is the only child
                    if (!homeDir.isDirectory()) {
                        moved = oldVendorDir.renameTo(homeDir);
                    }
                }
                if (!moved) {
                    try {
                        FileUtils3.forceMkdir(nestedHomeDir);
                        FileUtils3.copyDirectory(oldVendorDir, homeDir);
                    } catch (IOException e) {
                        log.error(e.getMessage(), e);
                    }
                }
            }
        }

        {
            File otherVendorDir = new File(WindowsAppData.getDir(), "sampleco");
            File otherHomeDir = new File(otherVendorDir, "TalvaTra");

            // Skipped whenever homeDir exists by now, which includes after a successful migration
            // from the first vendor folder.
            if (otherHomeDir.isDirectory() && !homeDir.isDirectory()) {
                File otherChildren[] = otherVendorDir.listFiles();

                boolean moved = false;
                if (otherChildren != null && Arrays.asList(otherChildren).equals(Arrays.asList(new File[]{otherHomeDir}))) {
                    // Rename directly if it is the only child
                    if (!homeDir.isDirectory()) {
                        moved = otherVendorDir.renameTo(homeDir);
                    }
                }
                if (!moved) {
                    try {
                        FileUtils3.forceMkdir(nestedHomeDir);
                        FileUtils3.copyDirectory(otherVendorDir, homeDir);
                    } catch (IOException e) {
                        log.error(e.getMessage(), e);
                    }
                }
            }
        }

        return statusCacheDir(homeDir);
    }

    /**
     * True only on Windows with the exe4j.isService setting on; the setting defaults to false.
     */
    private static boolean isService() {
        if (!SystemInfo.isWindows()) {
            return false;
        }

        if (Settings.getBoolean("exe4j.isService", false)) {
            return true;
        }

        return false;
    }

}
