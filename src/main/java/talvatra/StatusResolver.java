/*
 * Decides the applicability level for a file path from ApplicabilitySettings. A custom path prefix
 * wins first. Off Windows every other path gets STATUS, and on Windows without FileMonitor it gets
 * COMMANDS. Otherwise the level comes from the Windows drive type, which is queried once per drive
 * letter and kept in a map.
 */
package talvatra;

import com.sun.jna.platform.win32.Kernel32;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class StatusResolver {
    /**
     * Maps a drive prefix such as "c:" to the Integer drive type returned by Kernel32; it is
     * filled lazily and never cleared.
     */
    private final Map cache;
    private final ApplicabilitySettings settings;

    public StatusResolver(ApplicabilitySettings settings) {
        this.cache = new HashMap();
        this.settings = settings;
    }

    /**
     * Custom paths are compared by plain string prefix after normalization. A custom "D:\Data"
     * becomes "d:/data", which also matches "d:/database/x". The first matching entry in list
     * order decides.
     */
    public Applicability resolveStatus(final String path) {
        String normalizedPath = normalizePath(path);
        for (File asDataFile : (List<File>) settings.getCustomPaths()) {
            String customPath = normalizePath(asDataFile.getAbsolutePath());
            if (normalizedPath.startsWith(customPath)) {
                return settings.getCustomApplicability();
            }
        }

        if (SystemInfo.isWindows()) {
            return FileMonitor.isAvailable() ? resolveWindowsDrive(normalizedPath) : Applicability.COMMANDS;
        }
        return Applicability.STATUS;
    }

    /**
     * Lower-cases the path and turns backslashes into slashes, so "C:\Work" and "c:/work" compare
     * equal; null stays null.
     */
    private static String normalizePath(String path) {
        return path == null ? null : path.toLowerCase().replace('\\', '/');
    }

    /**
     * Paths with no drive letter are split by their first character. "//server/share" starts with
     * "/" and gets the network share level, while a relative path such as "work/file" gets NONE.
     */
    private Applicability resolveWindowsDrive(String path) {
        String drive = extractDriveLetter(path);
        if (drive == null) {
            return !path.startsWith("/") ? Applicability.NONE : settings.getNetworkShareApplicability();
        }

        Integer driveType = (Integer)cache.get(drive);
        if (driveType == null) {
            // Kernel32 is given the normalized two-character prefix, such as "c:". Caching it
            // means each drive is queried only once for the resolver's lifetime.
            driveType = new Integer(Kernel32.INSTANCE.GetDriveType(drive));
            cache.put(drive, driveType);
        }

        // Windows drive type codes: 2 removable, 3 fixed, 4 remote, 5 CD-ROM, 6 RAM disk
        if (driveType.intValue() == 5) {
            return settings.getCdromDriveApplicability();
        }
        else if (driveType.intValue() == 3) {
            return settings.getFixedDriveApplicability();
        }
        else if (driveType.intValue() == 6) {
            return settings.getRamdiskApplicability();
        }
        else if (driveType.intValue() == 4) {
            return settings.getNetworkShareApplicability();
        }
        else if (driveType.intValue() == 2) {
            return settings.getRemovableDriveApplicability();
        }

        // Any code not listed above, such as 0 or 1, falls back to the unknown drive level.
        return settings.getUnknownDriveApplicability();
    }

    /**
     * Treats a colon at index 1 as a drive letter, so "c:/work" yields "c:". "/c:" and "cc:/x"
     * yield null.
     */
    private static String extractDriveLetter(String path) {
        return path.indexOf(":") != 1 ? null : path.substring(0, 2);
    }
}
