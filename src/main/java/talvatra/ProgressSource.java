/*
 * Pairs a start method with a release method for each of the three kinds of refresh: local state,
 * remote state and locks. A caller takes a monitor from startX for a RepositoryItem, writes texts
 * to it while the work runs, and then hands that same monitor to the matching releaseX.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Hands out a progress monitor for each running refresh of the local state, the remote state or
 * the locks. Every monitor that was started must be released exactly once with the matching
 * release method.
 */
public interface ProgressSource {
    @NotNull
    ProgressMonitor startLocal(@NotNull RepositoryItem request);

    void releaseLocal(@NotNull ProgressMonitor monitor);

    @NotNull
    ProgressMonitor startRemote(@NotNull RepositoryItem request);

    void releaseRemote(@NotNull ProgressMonitor monitor);

    @NotNull
    ProgressMonitor startLocks(@NotNull RepositoryItem request);

    void releaseLocks(@NotNull ProgressMonitor monitor);
}
