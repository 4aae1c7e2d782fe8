package talvatra;

import java.util.List;

import org.apache.subversion.javahl.SubversionException;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The local state of one working copy root: its remote state is refreshed by path, and the
 * revisions that commands bring in are recorded on it.
 */
public interface LocalModel {
    /**
     * The name of the root, for log messages.
     */
    @NotNull
    String getName();

    /**
     * The working-copy model that holds the tree of this root.
     */
    @NotNull
    VcsModel2 getModel();

    /**
     * Refreshes the remote state of the given files below path.
     */
    void refreshFiles(@NotNull RepositoryPath path, @NotNull List files, @NotNull Context context, @NotNull CancelToken cancel) throws SubversionException;

    /**
     * Refreshes the remote state of the given directories below path; the entries that no longer
     * exist in the repository are dropped from the remote state.
     */
    void tryRemove(@NotNull RepositoryPath path, @NotNull List directories, @NotNull Context context, @NotNull CancelToken cancel) throws SubversionException;

    /**
     * Records that the scope is now at the revision; change is the content change that comes with
     * it, or null when unknown.
     */
    void recordChange(long revision, @NotNull PathScope scope, @Nullable ContentChange2 change);
}
