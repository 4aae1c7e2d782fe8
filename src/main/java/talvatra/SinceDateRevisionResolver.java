/*
 * Log query that starts at the first revision after the one the repository reports for a given
 * date. It asks the cached log first and falls back to SvnOps when the cached answer lies past the
 * latest revision. If there is still no revision, it tells the user and returns null.
 */
package talvatra;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class SinceDateRevisionResolver implements LogQuery {
    private static final DateFormat DATE_FORMAT = DateFormats.wrapFormat(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"));
    private final Date since;

    public SinceDateRevisionResolver(Date date) {
        this.since = date;
    }

    @Override // talvatra.LogQuery
    public RevisionRange3 resolve(RepoUrl repoUrl, CachedLogAccess cachedLogAccess, RepositoryFactory repositoryFactory, String str, DialogDisplayer dialogDisplayer) {
        // The +1 skips the revision found for the date itself. For example, if the date maps to
        // revision 120 and the latest is 130, the range starts at 121.
        long revisionByDate = cachedLogAccess.getRevisionByDate(repoUrl, this.since, repositoryFactory) + 1;
        long latestRevision = cachedLogAccess.getLatestRevision(repoUrl, repositoryFactory);
        if (revisionByDate > latestRevision) {
            // If the cache says, for example, 121 > 120, both values are fetched again through
            // SvnOps instead of the cache.
            revisionByDate = SvnOps.getRevisionByDate(repoUrl, this.since, repositoryFactory) + 1;
            latestRevision = SvnOps.getLatestRevision(repoUrl, repositoryFactory);
        }
        // If the start is still past the latest revision, no revisions follow the date, so the
        // method shows a message and returns null.
        if (revisionByDate > latestRevision) {
            Dialogs.showQuestion(str, "No revisions found since " + DATE_FORMAT.format(this.since) + ".", null, false, dialogDisplayer);
            return null;
        }
        return RevisionRange3.of(revisionByDate);
    }
}
