package talvatra;

import java.util.List;

import org.apache.subversion.javahl.SubversionException;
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

    /**
     * Scans the local state of the given {@link PathScope}s (each with its depth) below location,
     * which lies in this root, and updates the root's tree with it; with fromCache set, the states
     * the status cache still holds are taken instead of scanning the files again.
     */
    void refreshLocal(@NotNull LocalRoot location, @NotNull List scopes, boolean fromCache, @NotNull Context context,
                      @NotNull CancelToken cancel) throws SubversionException;
}
