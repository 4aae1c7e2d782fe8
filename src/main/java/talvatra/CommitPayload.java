/*
 * Exposes the JavaHL commit info that a successful commit reports.
 */
package talvatra;

import org.apache.subversion.javahl.CommitInfo;

/**
 * The payload of a successful commit event, carrying the repository's commit info.
 */
public interface CommitPayload {

    CommitInfo getCommitInfo();
}
