/*
 * Locates the application's install, settings and updates directories for each operating system,
 * and keeps a build number in a small file whose backup copy is restored when the main file cannot
 * be read. It computes SHA checksums of files and a tagged hash over version parts. It reads build
 * properties either from the bootloader jar in a given directory or from a classpath resource. The
 * system properties smartboot.classSource and smartboot.sourceDirectory override where the code
 * and the updates are looked for.
 */
package talvatra;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLClassLoader;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;
import org.jetbrains.annotations.NotNull;

public class Bootstrap {
    /**
     * Path of bootloader.jar relative to an installation directory; readBuildInfoFrom resolves it
     * against the directory it is given.
     */
    private static final RepositoryPath BOOTLOADER_JAR;
    public static final boolean DEBUG;
    /**
     * lib on most systems and /Contents/Resources/Java on mac; getInstallRoot compares the app
     * root against its parent.
     */
    private static final RepositoryPath RESOURCE_ROOT;
    private static final RepositoryPath BOOTLOADER_CONFIG_JAR;
    /**
     * Maps each OsKind to a toolkit name, with Linux, Unix and other systems all sharing gtk.
     */
    private static final Map TOOLKIT_NAMES;

    /**
     * A missing resource yields placeholder info with no build number, the current date and
     * version "0"; any failure while reading or parsing is rethrown as BugException.
     */
    public static BuildInfo loadBuildInfo(String resourcePath) {
        try {
            InputStream stream = Bootstrap.class.getResourceAsStream(resourcePath);
            return stream != null ? parseBuildInfo(stream) : new BuildInfo(null, new Date(), "0", null);
        } catch (Exception e) {
            throw new BugException(e);
        }
    }

    @NotNull
    public static File getSettingsDir(String appName, String product) {
        if (SystemInfo.isWindows()) {
            String appData = System.getenv("APPDATA");
            if (appData != null) {
                File file = new File(appData);
                if (file.isAbsolute() && file.isDirectory()) {
                    return new File(file, Objects.equals(appName.toLowerCase(), product.toLowerCase()) ? appName : product + '/' + appName);
                }
            }
        } else if (SystemInfo.isMac()) {
            return new File(Settings.USER_HOME, "Library/Preferences/" + appName);
        }

        return new File(Settings.USER_HOME, '.' + appName.toLowerCase());
    }

    public static File getMajorDirectory(String appName, String product, String fileName) {
        return new File(getUpdatesDirectory(appName, product), fileName);
    }

    public static File getRepositoryDirectory(String appName, String product) {
        return new File(getUpdatesDirectory(appName, product), "repo");
    }

    public static File getBuildFile(File dir) {
        return new File(dir, "current");
    }

    public static File getBuildBackupFile(File dir) {
        return new File(dir, "current.bak");
    }

    /**
     * Reads the number from current. If that fails and current.bak exists, it reads the backup
     * instead and moves it over current, so the next read succeeds directly. A failure with no
     * backup is rethrown, and null means neither file exists.
     */
    public static Integer readBuildNumber(File dir) throws IOException {
        File current = getBuildFile(dir);
        File backup = getBuildBackupFile(dir);
        if (current.isFile()) {
            try {
                return readVersionNumber(current);
            } catch (IOException e) {
                if (!backup.isFile()) {
                    throw e;
                }
            }
        }

        if (backup.isFile()) {
            Integer version = readVersionNumber(backup);
            FileUtils3.forceDelete(current);
            FileUtils3.moveFile(backup, current);
            return version;
        } else {
            return null;
        }
    }

    public static MessageDigest newDigest() throws IOException {
        try {
            // SHA is the standard name for SHA-1, so digests are 20 bytes; a missing algorithm
            // surfaces as IOException.
            return MessageDigest.getInstance("SHA");
        } catch (NoSuchAlgorithmException | InternalError e) {
            throw new IOException(e.getMessage());
        }
    }

    /**
     * Hashes the UTF-8 bytes of the non-empty parts in order, with no separator between them, so
     * ["ab", "c"] and ["a", "bc"] give the same hash.
     */
    public static FileSignature computeVersionHash(List parts) throws IOException {
        MessageDigest digest = newDigest();
        Iterator iterator = parts.iterator();

        while (iterator.hasNext()) {
            String part = (String) iterator.next();
            if (!part.isEmpty()) {
                digest.update(part.getBytes("UTF-8"));
            }
        }

        byte[] hash = digest.digest();
        // Clear the top bit of the first byte and set the one below it.
        hash[0] = (byte) (hash[0] & 127);
        // Afterwards the first byte always lies in 0x40..0x7F, e.g. 0xC3 becomes 0x43 and 0x05
        // becomes 0x45.
        hash[0] = (byte) (hash[0] | 0x40);
        return FileSignature.fromBytes(hash);
    }

    /**
     * A symbolic link is hashed by its target path string rather than by the target's content, so
     * retargeting a link changes its checksum. A regular file is hashed by its content, and
     * anything else, such as a directory or a missing path, is hashed as empty input.
     */
    public static String computeFileChecksum(File file) throws IOException {
        Path path = file.toPath();
        if (Files.isSymbolicLink(path)) {
            Path target = Files.readSymbolicLink(path);
            return computeStreamChecksum(new ByteArrayInputStream(target.toString().getBytes()));
        } else {
            if (file.isFile()) {
                InputStream stream = new FileInputStream(file);
                // Records the primary failure so that an error from close is attached to it as
                // suppressed instead of replacing it; on success the stream is closed normally.
                Throwable error = null;

                String checksum;
                try {
                    checksum = computeStreamChecksum(stream);
                } catch (Throwable e) {
                    error = e;
                    throw e;
                } finally {
                    if (stream != null) {
                        if (error != null) {
                            try {
                                stream.close();
                            } catch (Throwable closeError) {
                                error.addSuppressed(closeError);
                            }
                        } else {
                            stream.close();
                        }
                    }

                }

                return checksum;
            } else {
                return computeStreamChecksum(new ByteArrayInputStream(new byte[0]));
            }
        }
    }

    /**
     * Only the first line is parsed. An empty file gives a null line, which parseInt rejects, so
     * both that case and non-numeric text surface as IOException, the type readBuildNumber catches
     * before it tries the backup.
     */
    public static int readVersionNumber(File file) throws IOException {
        try {
            BufferedReader reader = new BufferedReader(new FileReader(file));
            Throwable error = null;

            int version;
            try {
                version = Integer.parseInt(reader.readLine());
            } catch (Throwable e) {
                error = e;
                throw e;
            } finally {
                if (reader != null) {
                    if (error != null) {
                        try {
                            reader.close();
                        } catch (Throwable closeError) {
                            error.addSuppressed(closeError);
                        }
                    } else {
                        reader.close();
                    }
                }

            }

            return version;
        } catch (NumberFormatException e) {
            throw new IOException(e);
        }
    }

    /**
     * Overwrites the file with the number followed by a line separator, the format
     * readVersionNumber reads back.
     */
    public static void writeBuildNumber(File file, int version) throws IOException {
        PrintWriter writer = new PrintWriter(new FileWriter(file));
        Throwable error = null;

        try {
            writer.println(version);
            writer.close();
        } catch (Throwable e) {
            error = e;
            throw e;
        } finally {
            if (writer != null) {
                if (error != null) {
                    try {
                        writer.close();
                    } catch (Throwable closeError) {
                        error.addSuppressed(closeError);
                    }
                } else {
                    writer.close();
                }
            }

        }

    }

    @NotNull
    public static File getInstallRoot() {
        File root = getAppRoot();
        if (!SystemInfo.isMac()) {
            return root;
        } else {
            if (root.getAbsolutePath().endsWith(RESOURCE_ROOT.requireParent().getPath())) {
                root = root.getParentFile().getParentFile();
                return root;
            } else {
                Logger2 logger = Loggers.getLogger("bootloader");
                logger.warn("Strange installation root '" + root + "'");
                return root;
            }
        }
    }

    @NotNull
    public static File getAppRoot() {
        File source = getClassSource();
        File appRoot;
        if (source.isFile()) {
            File parent = source.getParentFile();
            if (parent == null) {
                throw new InternalError("Can't determine parent file.");
            }

            if (SystemInfo.isMac()) {
                if (!"Java".equalsIgnoreCase(parent.getName())) {
                    return parent;
                }
            } else if (!"lib".equalsIgnoreCase(parent.getName())) {
                return parent;
            }

            appRoot = parent.getParentFile();
        } else if (source.getAbsolutePath().replace(File.separatorChar, '/').endsWith("production/q-bootloader")) {
            File parent = source.getParentFile();
            File grandParent = parent != null ? parent.getParentFile() : null;
            appRoot = grandParent != null ? grandParent.getParentFile() : null;
            Log2.assertTrue(new File(appRoot, "src").isDirectory());
        } else {
            File ancestor1 = source.getParentFile();
            File ancestor2 = ancestor1 != null ? ancestor1.getParentFile() : null;
            File ancestor3 = ancestor2 != null ? ancestor2.getParentFile() : null;
            File ancestor4 = ancestor3 != null ? ancestor3.getParentFile() : null;
            appRoot = ancestor4 != null ? ancestor4.getParentFile() : null;
        }

        if (appRoot == null) {
            throw new InternalError("Can't determine appRoot; source=" + source);
        } else {
            return appRoot;
        }
    }

    /**
     * Names a per-version file, e.g. version 42 gives control-42 inside dir.
     */
    public static File getControlFile(File dir, int version) {
        return new File(dir, "control-" + version);
    }

    /**
     * smartboot.sourceDirectory overrides the location, and a relative value is resolved against
     * the app root. Otherwise updates lives under Library/Application Support/appName on mac and
     * under the settings directory elsewhere; getMajorDirectory and getRepositoryDirectory build
     * on this result.
     */
    public static File getUpdatesDirectory(String appName, String product) {
        String sourceDirectory = System.getProperty("smartboot.sourceDirectory");
        File updatesDir;
        if (sourceDirectory != null) {
            updatesDir = new File(sourceDirectory);
            if (!updatesDir.isAbsolute()) {
                updatesDir = new File(getAppRoot(), sourceDirectory);
            }
        } else {
            File baseDir;
            if (SystemInfo.isMac()) {
                baseDir = new File(Settings.USER_HOME, "Library/Application Support/" + appName);
            } else {
                baseDir = getSettingsDir(appName, product);
            }

            updatesDir = new File(baseDir, "updates");
        }

        return updatesDir;
    }

    /**
     * Loads the bootloader/build resource through a class loader over dir's bootloader.jar.
     * Because the system class loader is its parent and is asked first, a matching resource on the
     * application's own classpath takes precedence. Non-release runs fall back to two build files
     * in dir's source tree. A missing stream or unparsable properties give IOException, and the
     * stream is closed in every case.
     */
    public static BuildInfo readBuildInfoFrom(File dir) throws IOException {
        File jarFile = new File(dir, BOOTLOADER_JAR.getRelativeString());
        URLClassLoader classLoader = new URLClassLoader(new URL[]{jarFile.toURI().toURL()}, ClassLoader.getSystemClassLoader());
        InputStream stream = classLoader.getResourceAsStream("bootloader/build");
        if (!Debug.isRelease()) {
            if (stream == null) {
                try {
                    stream = new FileInputStream(new File(dir, "src/dvcsbase/resources/smartgit/build"));
                } catch (FileNotFoundException e) {
                }
            }

            if (stream == null) {
                try {
                    stream = new FileInputStream(new File(dir, "src/app/resources/deepgit/build"));
                } catch (FileNotFoundException e) {
                }
            }
        }

        if (stream == null) {
            throw new IOException("Could not find build properties for \'" + dir + "\'.");
        } else {
            try {
                BuildInfo buildInfo = parseBuildInfo(stream);
                if (buildInfo != null) {
                    return buildInfo;
                }

                throw new IOException("Could not parse build-properties for \'" + dir + "\'.");
            } catch (ParseException e) {
                throw new IOException("Could not parse build-properties for \'" + dir + "\'.");
            } finally {
                stream.close();
            }
        }
    }

    /**
     * Debug mode always reports checksums as present. Otherwise the checksums file is looked up at
     * its platform location and, on mac, also directly in the install root.
     */
    public static boolean hasChecksums() {
        if (Debug.qDebug) {
            return true;
        } else {
            File installRoot = getInstallRoot();
            File checksums = getChecksumsFile(installRoot);
            if (checksums.isFile()) {
                return true;
            } else {
                return SystemInfo.isMac() ? (new File(installRoot, checksums.getName())).isFile() : false;
            }
        }
    }

    public static File getChecksumsFile(@NotNull File installRoot) {
        String path = "checksums";
        if (SystemInfo.isMac()) {
            path = "Contents/Resources/" + path;
        }

        return new File(installRoot, path);
    }

    /**
     * Reads in 64 KiB blocks until read returns no bytes. When nothing was read, the result is the
     * hex of 20 zero bytes rather than the digest of empty input, so empty files, directories and
     * missing paths all share that value.
     */
    private static String computeStreamChecksum(InputStream stream) throws IOException {
        MessageDigest digest = newDigest();
        BufferedInputStream input = new BufferedInputStream(stream);
        byte[] buffer = new byte[65536];

        int total;
        int read;
        for (total = 0; (read = input.read(buffer)) > 0; digest.update(buffer, 0, read)) {
            total += read;
        }

        return total == 0 ? toHex(new byte[20]) : toHex(digest.digest());
    }

    /**
     * A missing or non-numeric buildNumber makes parseInt throw NumberFormatException, and zero or
     * negative numbers are stored as null. The date must begin with yyyy-MM-dd, parsed in the US
     * locale, or ParseException is thrown; the stream is closed either way.
     */
    private static BuildInfo parseBuildInfo(InputStream stream) throws IOException, ParseException {
        BuildInfo buildInfo;
        try {
            Properties properties = new Properties();
            properties.load(stream);
            Integer buildNumber = Integer.parseInt(properties.getProperty("buildNumber"));
            if (buildNumber <= 0) {
                buildNumber = null;
            }

            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            Date buildDate = format.parse(properties.getProperty("buildDate"));
            String displayVersion = properties.getProperty("displayVersion");
            buildInfo = new BuildInfo(buildNumber, buildDate, displayVersion, null);
        } finally {
            stream.close();
        }

        return buildInfo;
    }

    @NotNull
    private static File getClassSource() {
        String classSource = System.getProperty("smartboot.classSource");
        if (classSource != null) {
            return new File(classSource);
        } else {
            return getCodeSourceFile();
        }
    }

    private static File getCodeSourceFile() {
        // Only a file: URL is accepted, and anything else raises BugException. The path is
        // URL-decoded as UTF-8, so escapes such as %20 become the characters they encode.
        URL location = Bootstrap.class.getProtectionDomain().getCodeSource().getLocation();

        try {
            if (!Objects.equals(location.getProtocol(), "file")) {
                throw new BugException();
            } else {
                String path = URLDecoder.decode(location.getFile(), "UTF-8");
                return new File(path);
            }
        } catch (UnsupportedEncodingException e) {
            throw new BugException(e);
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder builder = new StringBuilder(bytes.length * 2);

        for (byte value : bytes) {
            StringUtils.appendHex(value, 2, false, builder);
        }

        return builder.toString();
    }

    static {
        DEBUG = Boolean.getBoolean("smartboot.debug");
        RESOURCE_ROOT = SystemInfo.isMac() ? RepositoryPath.fromString("/Contents/Resources/Java") : RepositoryPath.fromString("lib");
        // Both jar paths are derived from RESOURCE_ROOT, so they must be set after it is assigned;
        // both jars sit directly in the resource root.
        BOOTLOADER_JAR = RepositoryPath.append(RESOURCE_ROOT, "bootloader.jar");
        BOOTLOADER_CONFIG_JAR = RepositoryPath.append(RESOURCE_ROOT, "bootloader-config.jar");
        TOOLKIT_NAMES = new HashMap();
        TOOLKIT_NAMES.put(OsKind.WINDOWS, "win32");
        TOOLKIT_NAMES.put(OsKind.MAC, "cocoa");
        TOOLKIT_NAMES.put(OsKind.LINUX, "gtk");
        TOOLKIT_NAMES.put(OsKind.UNIX, "gtk");
        TOOLKIT_NAMES.put(OsKind.OTHER, "gtk");
    }
}
