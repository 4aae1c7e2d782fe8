/*
 * Writes a diagnostic snapshot of the running JVM to a Logger2: an optional message, then system
 * properties, environment variables and the class loader chain with its class path entries.
 * Properties and environment share formatEntries, which sorts the keys and pads them to one width
 * so the values line up in a column. Every line except the optional message and decoding failures
 * goes through the caller's Severity, so one argument sets the level for the whole dump. The class
 * loader walk recurses through each parent until getParent returns null.
 */
package talvatra;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLClassLoader;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class EnvironmentDumper {

    public static void dump(String message, Logger2 log, Severity severity) {
        // A null message is skipped, and the rest of the dump is still written.
        if (message != null) {
            log.logMessage(message);
        }
        dumpProperties(log, severity);
        severity.log(log, "Environment variables:");
        dumpEnvironment(log, severity);
        // Starts from the loader that loaded this class; dumpClassLoader returns at once for a
        // null loader.
        dumpClassLoader(EnvironmentDumper.class.getClassLoader(), log, severity);
    }
    public static void dumpProperties(Logger2 log, Severity severity) {
        dumpLines(getPropertyLines(), log, severity);
    }

    public static void dumpEnvironment(Logger2 log, Severity severity) {
        dumpLines(formatEntries(System.getenv()), log, severity);
    }

    public static void dumpClassLoader(ClassLoader classLoader, Logger2 log, Severity severity) {
        if (classLoader == null) {
            return;
        }
        severity.log(log, "class loader: " + classLoader.getClass().getName());
        dumpClassPath(classLoader, log, severity);
    }

    private static void dumpClassPath(ClassLoader classLoader, Logger2 log, Severity severity) {
        // Only a URLClassLoader exposes its URLs; other loaders print no entries, but their
        // parents are still walked below.
        if (classLoader instanceof URLClassLoader) {
            URLClassLoader urlClassLoader = (URLClassLoader) classLoader;
            for (URL url : urlClassLoader.getURLs()) {
                // A file URL is percent-decoded into a local path, e.g. getFile
                // "/C:/my%20lib/a.jar" becomes "C:\my lib\a.jar" on Windows and "/C:/my lib/a.jar"
                // elsewhere.
                if (Objects.equals(url.getProtocol(), "file")) {
                    try {
                        String file = URLDecoder.decode(url.getFile(), "UTF-8");
                        if (SystemInfo.isWindows()) {
                            if (file.startsWith("/")) {
                                file = file.substring(1);
                            }
                            file = file.replace('/', '\\');
                        }

                        severity.log(log, "  " + file);
                        // Skips the generic line below, so a decoded entry is printed only once.
                        continue;
                    } catch (UnsupportedEncodingException e) {
                        // When decoding fails, the error is logged at ERROR and control falls
                        // through to print the raw external form.
                        Severity.ERROR.log(log, "could not decode file for " + url.toExternalForm());
                    }
                }

                severity.log(log, "  " + url.toExternalForm());
            }
        }

        ClassLoader parent = classLoader.getParent();
        if (parent != null) {
            severity.log(log, "parent class loader: " + parent.getClass().getName());
            dumpClassPath(parent, log, severity);
        }
    }

    private static void dumpLines(List lines, Logger2 log, Severity severity) {
        for (Object line_ : lines) {
            String line = (String) line_;
            severity.log(log, line);
        }
    }

    public static List getPropertyLines() {
        return formatEntries(System.getProperties());
    }

    /**
     * Keys and values are cast to String, so a non-String entry throws ClassCastException.
     * Example: keys "path" and "a" give a width of 4 and the rows "a   : x" and "path: y".
     */
    private static List formatEntries(Map getenv) {
        int maxKeyLen = 0;
        List keys = new ArrayList();
        for (Object key_ : getenv.keySet()) {
            String key = (String) key_;
            keys.add(key);
            maxKeyLen = Math.max(maxKeyLen, key.length());
        }

        Collections.sort(keys, Comparators.STRING_COMPARATOR);
        List result = new ArrayList(keys.size());

        // One buffer is reused for every row: padTo resets its length and toString copies the row
        // out before the next reset.
        StringBuffer filler = new StringBuffer();
        for (Object key_ : keys) {
            String key = (String) key_;
            String value = (String) getenv.get(key);
            padTo(key, maxKeyLen, filler);
            filler.append(": ");
            filler.append(LogFormat.format(value));
            result.add(filler.toString());
        }

        return result;
    }

    /**
     * Clears result and writes s followed by spaces up to len; an s longer than len is kept whole,
     * neither padded nor cut.
     */
    private static void padTo(String s, int len, StringBuffer result) {
        result.setLength(0);
        result.append(s);
        while (result.length() < len) {
            result.append(' ');
        }
    }
}
