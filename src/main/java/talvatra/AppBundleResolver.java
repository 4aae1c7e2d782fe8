/*
 * Derives an application bundle root from a resources directory path, taken from the
 * internal.applicationRootPath setting or else the data directory. For example
 * "/A/X.app/Contents/Resources" gives "/A/X.app", and a path without that suffix gives null.
 */
package talvatra;

final class AppBundleResolver {
    public static String getAppRootPath(AppPaths appDirs) {
        String appResPath = Settings.getProperty("internal.applicationRootPath", (String) null);
        if (appResPath == null) {
            appResPath = appDirs.getDataDir().getPath();
        }
        if (!appResPath.endsWith("/Contents/Resources")) {
            return null;
        }
        String appRootPath = appResPath.substring(0, appResPath.length() - "/Contents/Resources".length());
        return appRootPath;
    }
}
