/*
 * Undoes one repository revision for a local path once the user confirms. showRollbackConfirm
 * opens a TimedConfirmDialog whose affirm handler, RollbackTask, builds this action and hands it
 * to the command runner. When FileLocator finds a status for the target, execute reverse-merges
 * the single revision. Otherwise it copies the path back from the repository as it stood one
 * revision earlier.
 */
package talvatra;

import java.io.File;
import java.util.Collections;
import java.util.List;

import org.apache.subversion.javahl.types.Revision;
import org.apache.subversion.javahl.types.RevisionRange;
import org.jetbrains.annotations.Nullable;
import lombok.SneakyThrows;

public final class RollbackAction implements CommandExecutor {
    private final LocalRoot target;
    private final CopyFrom revision;

    public static void showRollbackConfirm(LocalRoot item, CopyFrom revision, CommandRunner2 commandRunner, DialogDisplayer dialogDisplayer) {
        File file = item.getFile();
        TimedConfirmDialog dialog = new TimedConfirmDialog("Rollback Revision", "Do you really want to rollback revision " + revision.getRevision() + " for\n" + file + "?", "This will perform a reverse merge to your current working copy state.", "Rollback", false, (String)null, dialogDisplayer);
        dialog.show(new RollbackTask(item, revision, commandRunner));
    }

    RollbackAction(LocalRoot target, CopyFrom revision) {
        this.target = target;
        this.revision = revision;
    }

    /**
     * SneakyThrows lets checked exceptions from the client pass out without being declared. The
     * reverse merge uses the range N to N-1 pegged at N, so revision 42 is merged back to 41 at
     * full depth. Returns null.
     */
    @SneakyThrows
    @Nullable
    public EdtRunnable execute(Context svnClient, ResultHandler2 executionContext, RescanListener commandQueue, CommandRequest commandRequest, CancelToken progress) {
        StatusBase status = FileLocator.locate(this.target.getFile(), svnClient);
        ClientNotifyListener callback = executionContext.createTarget(commandRequest, progress);
        MergeNotifyFilter adapter = new MergeNotifyFilter(callback);
        if (status == null) {
            log.debug("Rollback-copy " + this.revision + " to " + this.target);
            performRollback(this.revision, this.target, svnClient, adapter);
        } else {
            Revision rev = Revision.getInstance(this.revision.getRevision());
            Revision pegRevision = Revision.getInstance(this.revision.getRevision());
            Revision toRev = Revision.getInstance(this.revision.getRevision() - 1L);
            log.debug("Rollback " + this.revision + " from " + pegRevision + " to " + toRev + " at " + this.target);
            List<RevisionRange> ranges = Collections.singletonList(new RevisionRange(pegRevision, toRev));
            svnClient.withNotifier(adapter)
                    .diff(this.revision.getUrl(), rev, ranges, this.target, false, Depth3.INFINITY, false, false, false, false, null);
        }

        return null;
    }

    /**
     * Requires the path to exist, locally or in the repository, at revision N-1 and not at N, and
     * only then copies its N-1 state into the local item. Either failed check throws
     * TalvaTraException before anything is copied.
     */
    @SneakyThrows
    private static void performRollback(CopyFrom history, LocalRoot item, Context svnClient, ClientNotifyListener adapter) {
        File file = item.getFile();
        RepoUrl baseUrl = PathResolver2.resolveUrl(item, svnClient);
        // Without a URL for the local item, the rollback stops before any repository access.
        if (baseUrl == null) {
            throw new TalvaTraException("Could not determine URL of " + item.getFile());
        } else {
            RemoteRepository repository = svnClient.getRepository(SvnOps.canonicalUrl(PathResolver2.resolveUrl(item, svnClient), svnClient));
            RepoUrl currentUrl = history.getUrl();
            long revision = history.getRevision();
            AccessChecker oldChecker = AccessChecker.check(repository, new CopyFrom(currentUrl, revision - 1L));
            if (!oldChecker.existsLocally() && !oldChecker.existsInRepo()) {
                throw new TalvaTraException("Can't rollback " + file + " as it does not exist locally nor in repository.");
            } else {
                AccessChecker newChecker = AccessChecker.check(repository, history);
                if (newChecker.existsLocally() || newChecker.existsInRepo()) {
                    throw new TalvaTraException("Can't rollback " + file + " as it does not exist locally but is not removed in repository either.");
                } else {
                    // The copy source is pegged at N-1, so for revision 42 the path is restored as
                    // it was in 41.
                    Long pegRevision = revision - 1L;
                    RepositoryTarget oldTarget = RepositoryTarget.of(oldChecker.getUrl(), pegRevision);
                    Revision pegSvnRevision = Revision.getInstance(pegRevision);
                    svnClient.withNotifier(adapter).copyRepositoryTo(oldTarget, pegSvnRevision, item, false, false, false);
                }
            }
        }
    }
}
