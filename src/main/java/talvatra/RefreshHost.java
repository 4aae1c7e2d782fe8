/*
 * Extends RepositoryContext2 with the operations that refresh jobs call on their owner, and makes
 * getTarget return a status fetcher.
 */
package talvatra;

import java.util.Collection;

/**
 * The owner of the refresh jobs: it opens the client contexts that the jobs fetch status with,
 * refreshes the remote state of paths and cancels pending remote refreshes.
 */
public interface RefreshHost extends RepositoryContext2 {
    /**
     * A new client context for the status fetches of one refresh job.
     */
    SvnSession createStatusFetcher();

    /**
     * Calls createStatusFetcher again on every call instead of keeping one.
     */
    @Override
    default ClientContext getTarget() {
        return createStatusFetcher();
    }

    /**
     * Refreshes the remote state of the paths below the scope as the settings say.
     */
    void refreshWithOptions(RefreshScope scope, Collection paths);

    void cancelAll();
}
