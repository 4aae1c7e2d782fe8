package com.miratra.app.gui;

import org.jetbrains.annotations.NotNull;

import talvatra.SystemInfo;

/**
 * <p>Case handling of file names. On case-insensitive platforms, names are compared and normalized ignoring the case.
 * On other platforms, the case-sensitive comparison is used as tie-breaker, so that names like {@code File},
 * {@code file} and {@code FILE} are sorted alphabetically but still treated as different names.</p>
 */
public class NameUtil {
    /**
     * Windows and mac OS have case-insensitive file systems.
     */
    public static final boolean caseInsensitive = SystemInfo.isWindows() || SystemInfo.isMac();

    /**
     * Orders names ignoring case first. On case-sensitive platforms, ties fall back to compareTo,
     * so "File" and "file" never compare equal there.
     */
    public static int compareNames(@NotNull String name1, @NotNull String name2) {
        int comparison = name1.compareToIgnoreCase(name2);
        if (caseInsensitive || comparison != 0) {
            return comparison;
        }

        return name1.compareTo(name2);
    }

    /**
     * Gives a lookup key that is lower-cased only on case-insensitive platforms. toLowerCase()
     * uses the default locale.
     */
    public static String normalizeCase(@NotNull String lookupName) {
        if (caseInsensitive) {
            return lookupName.toLowerCase();
        } else {
            return lookupName;
        }
    }

    /**
     * Returns null when there is no dot, the dot is first (".profile") or the dot is last ("a.").
     * "a.tar.gz" gives "gz".
     */
    public static String getExtension(@NotNull String fileName) {
        int dot = fileName.lastIndexOf('.');
        if (dot > 0 && dot < fileName.length() - 1) {
            return fileName.substring(dot + 1);
        } else {
            return null;
        }
    }
}
