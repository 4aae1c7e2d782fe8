package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Hears that a fetched upgrade is ready to be opened, that is installed on restart.
 */
public interface ProgressNotifier {
    /**
     * @param version     the version name of the upgrade
     * @param major       the major version it belongs to
     * @param buildNumber its build number
     */
    void onOpen(@NotNull String version, @NotNull String major, int buildNumber);
}
