/*
 * Resolves the Windows common application data folder from the registry once and caches it; on
 * other systems, or without registry access, getDir returns null.
 */
package talvatra;

import java.io.File;

public class WindowsAppData {

    private static boolean initialized = false;
    private static File commonAppData;
    private static File cachedDir;

    public static File getDir() {
        if ( SystemInfo.isWindows() && Registry.isAvailable() ) {
            if ( cachedDir != null ) {
                return cachedDir;
            }
            synchronized (WindowsAppData.class) {
                if (cachedDir != null) {
                    return cachedDir;
                }
                cachedDir = resolveDir();
            }
            return cachedDir;
        }
        else {
            return null;
        }
    }

    public static String readCommonAppData() {
        return Registry.readString( "SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Shell Folders", "Common AppData" );
    }

    private static File resolveDir() {
        if (initialized) {
            return commonAppData;
        }

        synchronized (WindowsAppData.class) {
            if (initialized) {
                return commonAppData;
            }
            initialized = true;

            String appDataDir = readCommonAppData();
            // A missing registry value leaves commonAppData null while initialized stays true, so
            // the lookup is not retried.
            if (appDataDir != null) {
                commonAppData = new File(appDataDir);
            }

            return commonAppData;
        }
    }

}
