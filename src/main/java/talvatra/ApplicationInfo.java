/*
 * Static-only holder whose product name comes from BuildInfo2's shared state.
 */
package talvatra;

/**
 * Names of the running application for texts shown to the user.
 */
final class ApplicationInfo {

    private ApplicationInfo() {
    }

    public static String getProductName() {
        return BuildInfo2.getName();
    }
}
