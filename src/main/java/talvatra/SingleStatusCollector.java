/*
 * A JavaHL status callback that fills a map supplied by the caller, who reads the results from
 * that map.
 */
package talvatra;

import java.util.Map;

import org.apache.subversion.javahl.callback.StatusCallback;
import org.apache.subversion.javahl.types.Status;

/**
 * Keeps each reported status under its path; a later status for the same path replaces the earlier
 * one.
 */
class SingleStatusCollector implements StatusCallback {
    /**
     * Shared with the caller, not copied; keys are paths and values are Status objects.
     */
    final Map statuses;
    final SvnClientAdapter owner;

    SingleStatusCollector(SvnClientAdapter owner, Map statuses) {
        this.owner = owner;
        this.statuses = statuses;
    }

    @Override
    public void doStatus(String path, Status status) {
        // Null statuses are skipped, which leaves any earlier entry for that path in place.
        if (status != null) {
            statuses.put(path, status);
        }
    }
}
