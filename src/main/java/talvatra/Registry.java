/*
 * Thin static wrapper over JNA's Advapi32Util for reading string values under HKEY_LOCAL_MACHINE.
 * Callers check isAvailable first, because it rules out non-Windows systems and a native library
 * that fails to load. readString turns a missing value into null, and turns a Win32 failure into a
 * logged warning plus null, so callers only ever test for null.
 */
package talvatra;

import com.sun.jna.platform.win32.Advapi32Util;
import com.sun.jna.platform.win32.Win32Exception;
import com.sun.jna.platform.win32.WinReg;

/**
 * Reads string values from the local machine's Windows registry.
 */
final class Registry {
    private static final Logger2 LOGGER = Loggers.getLogger("talvatra.registry");

    private Registry() {
    }

    /**
     * Whether the registry can be read: on Windows, once the native access library loads.
     */
    static boolean isAvailable() {
        if (!SystemInfo.isWindows()) {
            return false;
        }
        try {
            // A cheap read of a key present on every Windows system forces the native library to
            // load. Only whether the call throws matters; its result is ignored. A load failure
            // surfaces here as a LinkageError.
            Advapi32Util.registryKeyExists(WinReg.HKEY_LOCAL_MACHINE, "SOFTWARE");
            return true;
        } catch (LinkageError | RuntimeException e) {
            LOGGER.warn("Windows registry not accessible", e);
            return false;
        }
    }

    /**
     * The string value under HKEY_LOCAL_MACHINE\key; null when the key or the value is missing.
     */
    static String readString(String key, String valueName) {
        try {
            // Checking first makes an absent value an ordinary null instead of an exception. Other
            // Win32 failures, such as denied access, are caught below and also give null.
            if (!Advapi32Util.registryValueExists(WinReg.HKEY_LOCAL_MACHINE, key, valueName)) {
                return null;
            }
            return Advapi32Util.registryGetStringValue(WinReg.HKEY_LOCAL_MACHINE, key, valueName);
        } catch (Win32Exception e) {
            LOGGER.warn("Could not read registry value " + key + "\\" + valueName, e);
            return null;
        }
    }
}
