package talvatra;

import java.util.Date;

import org.jetbrains.annotations.NotNull;

/**
 * Receives notifications during an update check.
 */
public interface UpdateListener extends ProgressNotifier {
    /**
     * The returned flag tells the caller whether to continue; its exact meaning is left to the
     * implementation.
     */
    boolean onTimestamp(@NotNull String mode, Date now);

    void onNumber(@NotNull String name, int installedNumber);

    /**
     * Reports the build numbers of the installed build and the target build.
     */
    void onVersionRange(@NotNull String name, int sourceBuild, int targetBuild);

    void onInstall(@NotNull String name, @NotNull String version, int build, boolean success);

    /**
     * An error has occurred.
     *
     * @param error   the kind of failure
     * @param message optional message
     * @param details optional details
     */
    void onError(@NotNull UpdateFailure error, String message, String details);

}
