/*
 * Decides whether the application bundle is registered as a login item by reading the user's
 * loginwindow.plist. The static entry point resolves the bundle root. When the file has a binary
 * header, it first converts the file to XML in a temporary file with plutil, then has an instance
 * parse it. Parsing walks from plist to a top-level dict, then to the array after the
 * AutoLaunchedApplicationDictionary key, then to its entry dicts. It returns the Hide flag of the
 * first entry whose Path equals the bundle root. Read and parse failures are logged and turned
 * into false or null.
 */
package talvatra;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

public final class LoginItemChecker {
    @NotNull
    private final InputStreamSource source;
    @NotNull
    private final Logger2 log;

    /**
     * True only when a matching entry has a Hide value of true or false. An entry with the right
     * Path but no boolean Hide yields null, so it counts as not registered.
     */
    public static boolean isAutostartRegistered(AppPaths appDirs, Logger2 log) {
        String appRootPath = AppBundleResolver.getAppRootPath(appDirs);
        if (appRootPath == null) {
            log.warn("no .app found; can't detect autostart");
            return false;
        }

        File file = new File(Settings.USER_HOME, "Library/Preferences/loginwindow.plist");
        LoginItemChecker reader = new LoginItemChecker(new FilePlistSource(file), log);
        // A file that cannot be opened also fails the header check and takes this branch, where
        // findHiddenFlag logs the missing file and returns null.
        if (!reader.hasBinaryPlistHeader()) {
            return reader.findHiddenFlag(appRootPath) != null;
        } else {
            try {
                File tempFile = File.createTempFile("loginwindow.plist", "xml");

                try {
                    // binary plists are converted to XML before they are read
                    if (!Objects.equals(ProcessRunner.run(new String[]{"plutil", "-convert", "xml1", file.getAbsolutePath(), "-o", tempFile.getAbsolutePath()}, 5000, log), 0)) {
                        return false;
                    }

                    LoginItemChecker convertedReader = new LoginItemChecker(new FilePlistSource(tempFile), log);
                    return convertedReader.findHiddenFlag(appRootPath) != null;
                } finally {
                    // Runs on every exit from the inner block, including the early false return.
                    tempFile.delete();
                }
            } catch (IOException e) {
                log.error("Could not create temp file", e);
                return false;
            }
        }
    }

    public LoginItemChecker(@NotNull InputStreamSource source, @NotNull Logger2 log) {
        if (source == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }

        if (log == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }

        this.source = source;
        this.log = log;
    }

    /**
     * Compares the stream's first bytes one by one with the fixed header. A mismatch or an early
     * end of stream (read returns -1) gives false, and so do missing files and I/O errors, after
     * they are logged.
     */
    public boolean hasBinaryPlistHeader() {
        int[] header = new int[]{98, 112, 108, 105, 115, 116};

        try {
            InputStream in = this.source.openStream();
            for (int expected : header) {
                if (in.read() != expected) {
                    return false;
                }
            }

            return true;
        } catch (FileNotFoundException e) {
            this.log.warn("File " + this.source + " not found", e);
        } catch (IOException e) {
            this.log.warn("Error reading " + this.source, e);
        }

        return false;
    }

    /**
     * Returns the Hide flag of the first matching entry. It returns null when the root isn't
     * plist, when no entry matches, or when reading or parsing fails. XML validation is switched
     * off.
     */
    public Boolean findHiddenFlag(String appRootPath) {
        try {
            this.log.debug("Try to read " + this.source);
            XmlNode rootNode = (new PlistReader(this.source.openStream())).setValidating(false).parse();
            this.log.debug("success");
            if (!Objects.equals(rootNode.getName(), "plist")) {
                this.log.warn("unsupported root node '" + rootNode.getName() + "'");
                return null;
            }

            Iterator iterator = rootNode.children();

            // Only dict children are searched, in order, and the first non-null answer wins.
            while (iterator.hasNext()) {
                PlistNode rootNodeChild = (PlistNode) iterator.next();
                if (Objects.equals(rootNodeChild.getName(), "dict")) {
                    Boolean autoLaunchedApplicationDictionary = this.findAutoLaunchDict(rootNodeChild, appRootPath);
                    if (autoLaunchedApplicationDictionary != null) {
                        return autoLaunchedApplicationDictionary;
                    }
                }
            }

            return null;
        } catch (FileNotFoundException e) {
            this.log.debug("No file " + this.source + " found");
            return null;
        } catch (IOException e) {
            this.log.debug("I/O-error reading " + this.source, e);
            return null;
        } catch (XmlLookupException e) {
            this.log.error("Could not parse " + this.source, e);
            return null;
        }
    }

    /**
     * gotKey records that the previous child was a key whose normalized text is
     * AutoLaunchedApplicationDictionary, so the next sibling is the value to inspect.
     */
    private Boolean findAutoLaunchDict(PlistNode autoLaunchNode, String appRootPath) {
        boolean gotKey = false;
        Iterator iterator = autoLaunchNode.children();

        while (true) {
            while (iterator.hasNext()) {
                PlistNode autoLaunchNodeChild = (PlistNode) iterator.next();
                if (gotKey) {
                    if (Objects.equals(autoLaunchNodeChild.getName(), "array")) {
                        return this.findEntryFlag(autoLaunchNodeChild, appRootPath);
                    }
                    // A value that isn't an array ends the search of this dict, so only the first
                    // such key is ever looked at.
                    break;
                } else {
                    gotKey = Objects.equals(autoLaunchNodeChild.getName(), "key") && Objects.equals(StringUtils.normalize(autoLaunchNodeChild.getText()), "AutoLaunchedApplicationDictionary");
                }
            }

            return null;
        }
    }

    /**
     * Scans the array's children in order and returns the first non-null match. Non-dict children
     * count as no match, and an exhausted array gives null.
     */
    private Boolean findEntryFlag(PlistNode array, String appRootPath) {
        Iterator iterator = array.children();

        Boolean val;
        do {
            if (!iterator.hasNext()) {
                return null;
            }

            PlistNode arrayChild = (PlistNode) iterator.next();
            val = Objects.equals(arrayChild.getName(), "dict") ? this.matchEntryFlag(arrayChild, appRootPath) : null;
        } while (val == null);

        return val;
    }

    /**
     * A key child sets matchHide or matchPath for the next non-key child, which clears it; a key
     * followed directly by another key is just replaced. Only true or false nodes set the flag and
     * only string nodes set the path, and when a key repeats, the last value wins.
     */
    private Boolean matchEntryFlag(PlistNode dict, String appRootPath) {
        String lastKey = null;
        Boolean value = null;
        boolean matchHide = false;
        boolean matchPath = false;
        Iterator iterator = dict.children();

        while (iterator.hasNext()) {
            PlistNode dictChild = (PlistNode) iterator.next();
            if (Objects.equals(dictChild.getName(), "key")) {
                String key = StringUtils.normalize(dictChild.getText());
                matchHide = Objects.equals(key, "Hide");
                matchPath = Objects.equals(key, "Path");
            } else if (matchHide) {
                matchHide = false;
                if (Objects.equals(dictChild.getName(), "true")) {
                    value = Boolean.TRUE;
                } else if (Objects.equals(dictChild.getName(), "false")) {
                    value = Boolean.FALSE;
                }
            } else if (matchPath) {
                matchPath = false;
                if (Objects.equals(dictChild.getName(), "string")) {
                    lastKey = StringUtils.normalize(dictChild.getText());
                }
            }
        }

        // Example: Path "/A/X.app" with Hide false and appRootPath "/A/X.app" returns FALSE. A
        // different path returns null even when Hide is present.
        if (!Objects.equals(lastKey, appRootPath)) {
            return null;
        } else {
            return value;
        }
    }
}
