/*
 * Runs a two-source Subversion merge into a local working copy. merge executes the stored spec as
 * it is, reports success and then clears the control state store. createOperation first pins any
 * open revision to the repository's latest one, runs the merge with true for the dummy flag, and
 * returns a new operation built on the pinned spec. Both paths go through doMerge, which maps null
 * revisions to HEAD and makes the client's positional diff call. getTitle formats both locations
 * and revisions for display.
 */
package talvatra;

import java.io.File;
import java.util.ArrayList;

import org.apache.subversion.javahl.types.Revision;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class MergeOperation implements MergeCommand {
    private final LocalRoot target;
    private final MergeSpec mergeSpec;
    private final boolean recordOnly;
    private final boolean force;
    private final boolean dryRun;
    private final ControlStateStore finishListener;

    /**
     * A null revision is resolved by asking the repository for its latest revision; a given
     * revision is returned unchanged.
     */
    public static Long resolveRevision(RepoUrl url, @Nullable Long revision, RepositoryFactory context) {
        return revision != null
                ? revision
                : new Long(SvnOps.getLatestRevision(url, context));
    }

    /**
     * Example: 42 becomes "r42" and null becomes "HEAD".
     */
    public static String formatRevision(@Nullable Long revision) {
        return revision != null
                ? "r" + revision.longValue()
                : "HEAD";
    }

    public MergeOperation(LocalRoot target, MergeSpec mergeSpec, boolean recordOnly, boolean force, boolean dryRun, @NotNull ControlStateStore finishListener) {
        this.target = target;
        this.mergeSpec = mergeSpec;
        this.recordOnly = recordOnly;
        this.force = force;
        this.dryRun = dryRun;
        this.finishListener = finishListener;
    }

    @Override
    public RepositoryTarget getRepository() {
        // The repository target is the 'to' side of the range, together with its revision, which
        // may be null.
        return RepositoryTarget.create(mergeSpec.getRange().getToLocation(), mergeSpec.getRange().getToRevision());
    }

    @Override
    public EdtRunnable merge(Context statusCallback, ResultHandler2 notifyHandler, RescanListener context, CommandRequest cancellationPanel, CancelToken progressPanel) {
        // Notifications from the handler's session pass through a MergeNotifyFilter before the
        // client uses them.
        final ClientNotifyListener callback = new MergeNotifyFilter(notifyHandler.resolveSession(cancellationPanel, progressPanel));
        doMerge(statusCallback, target, mergeSpec, recordOnly, force, dryRun, false, callback);
        notifyHandler.reportMessage(target.getDisplayPath() + " successfully merged.");
        // The store is cleared only after doMerge has returned and the success message has been
        // reported; if doMerge throws, the store is left in place.
        finishListener.clear();
        return null;
    }

    @Override
    public MergeOperation2 createOperation(Context statusCallback, CommandListener notifyHandler, CommandRequest cancellationPanel, CancelToken progressPanel) {
        // Both ends are resolved up front, so the returned operation repeats the merge at fixed
        // revisions. Example: a null 'to' revision with the repository at 120 becomes 120.
        final ComparisonSpec prevSpec = mergeSpec.getRange();
        final Long fromRev = resolveRevision(prevSpec.getFromLocation(), prevSpec.getFromRevision(), statusCallback);
        final Long toRev = resolveRevision(prevSpec.getToLocation(), prevSpec.getToRevision(), statusCallback);
        MergeSpec nextMergeSpec = new MergeSpec(
                new ComparisonSpec(
                        prevSpec.getFromLocation(), fromRev,
                        prevSpec.getToLocation(), toRev,
                        prevSpec.getDepth(), prevSpec.isForce()),
                mergeSpec.getDiffOptions());

        final ClientNotifyListener callback = createProgress(notifyHandler, cancellationPanel, progressPanel);
        // Unlike merge, this call passes true for the dummy flag.
        doMerge(statusCallback, target, nextMergeSpec, recordOnly, force, dryRun, true, callback);

        // The new operation keeps the same target, flags and store but holds the pinned spec. It
        // is wrapped with an empty list, two nulls and true.
        return new MergeOperation2(
                new MergeOperation(target, nextMergeSpec, recordOnly, force, dryRun, finishListener),
                new ArrayList<>(), null, null, true);
    }

    private ClientNotifyListener createProgress(CommandListener notifyHandler, CommandRequest cancellationPanel, CancelToken progressPanel) {
        ClientNotifyListener target = notifyHandler.createProgress(cancellationPanel, progressPanel);
        return new MergeNotifyFilter(target);
    }

    @Override
    public String getTitle() {
        final PathFormatter l = PathFormatter.INSTANCE;
        final ComparisonSpec spec = mergeSpec.getRange();
        // When both sides share one location, it is shown once and followed by the two revision
        // labels, for example r10 and HEAD.
        if (spec.getFromLocation().equals(spec.getToLocation())) {
            return new StringBuilder().append(l.format(spec.getFromLocation())).append(" ").append(formatRevision(spec.getFromRevision())).append(" - ").append(" ").append(formatRevision(spec.getToRevision())).toString();
        }
        // Different locations are each formatted together with their own revision.
        return l.format(spec.getFromLocation(), spec.getFromRevision()) + " - " + l.format(spec.getToLocation(), spec.getToRevision());
    }

    private static void doMerge(Context s, LocalRoot localRoot, MergeSpec mergeSpec, boolean recordOnly, boolean force, boolean dryRun, boolean dummy, ClientNotifyListener callback) {
        final ComparisonSpec fmerge = mergeSpec.getRange();
        final RepoUrl fromUrl = fmerge.getFromLocation();
        final RepoUrl toUrl  = fmerge.getToLocation();

        // A null revision on either side becomes HEAD for the client call.
        final Revision fromRevision = fmerge.getFromRevision() != null
                ? Revision.getInstance(fmerge.getFromRevision().longValue())
                : Revision.HEAD;
        final Revision toRevision = fmerge.getToRevision() != null
                ? Revision.getInstance(fmerge.getToRevision().longValue())
                : Revision.HEAD;

        final File targetPath = localRoot.toFile();

        // The range's force flag is the one used for ignore-ancestry, separate from this
        // operation's own force flag.
        final boolean ignoreAnc = fmerge.isForce();
        LOG.info("Merge from " + fmerge.getFromLocation() + " (" + fmerge.getFromRevision() + ") and " + fmerge.getToLocation() + " (" + fmerge.getToRevision() + ") to " + targetPath + "(depth=" + fmerge.getDepth() + ",ignoreAncestry=" + ignoreAnc + ",recordOnly=" + recordOnly + ",force=" + force + ",dryRun" + dummy + ")");

        // The client is created with the filtering callback, so notifications raised during diff
        // pass through it. The diff arguments are positional, so their order must match the
        // client's signature.
        s.createClient(callback).diff(fromUrl,
                    fromRevision,
                    toUrl,
                    toRevision,
                    targetPath,
                    force,
                    fmerge.getDepth(),
                    ignoreAnc,
                    dummy,
                    recordOnly,
                    dryRun,
                    mergeSpec.getDiffOptions());
    }
}
