package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * A working copy root as the refresh manager refreshes it: locally below its root, and its remote
 * state through the root's model.
 */
public interface RefreshScope extends DriveApplicability, LocalModel {
    /**
     * The repository root of the working copy, against which the paths to refresh are resolved.
     */
    @NotNull
    RepoRoot getBase();
}
