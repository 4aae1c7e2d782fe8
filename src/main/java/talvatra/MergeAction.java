/*
 * Runs a Subversion merge from a repository URL into a local working-copy root, and builds a
 * display title for it. The factory and the private constructor capture every merge option once.
 * merge() runs the stored ranges as given. createOperation() first pins each range bound and the
 * source's peg revision to concrete numbers through the Context client. It then runs the merge
 * with the last mergeRanges flag set to true, and returns a MergeOperation2 wrapping a copy of
 * this action that holds the pinned ranges. Both paths go through mergeRanges, which turns
 * inclusive RevisionSpan values into JavaHL RevisionRange pairs before calling diff on the client
 * with the stored depth, ancestry, record-only, force, reverse and dry-run options.
 */
package talvatra;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.apache.subversion.javahl.types.DiffOptions;
import org.apache.subversion.javahl.types.Revision;
import org.apache.subversion.javahl.types.RevisionRange;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class MergeAction implements MergeCommand {
    private final LocalRoot target;
    private final NodeFactory source;
    private final RepositoryTarget sourceLocation;
    private final boolean recordOnly;
    private final boolean reversed;
    private final RepositoryLogCache notifier;
    private final LogSinkFactory resolver;
    private final RelocateListener listener;
    private final DialogDisplayer callbacks;
    private final ControlStateStore completion;
    /**
     * Inclusive spans; an empty list means no explicit ranges, which mergeRanges hands to the
     * client as a null range list.
     */
    private final List<RevisionSpan> ranges;
    private final Depth3 depth;
    private final boolean ignoreAncestry;
    private final DiffOptions diffOptions;
    private final boolean force;
    private final boolean dryRun;
    private final PathFormatter pathFormatter;

    public static MergeAction create(LocalRoot target, NodeFactory source, RepositoryTarget sourceLocation, @NotNull List<RevisionSpan> ranges, Depth3 depth, boolean ignoreAncestry, DiffOptions diffOptions, boolean recordOnly, boolean force, boolean reversed, boolean dryRun, RepositoryLogCache notifier, PathFormatter pathFormatter, LogSinkFactory resolver, RelocateListener listener, DialogDisplayer callbacks, @NotNull ControlStateStore completion) {
        return new MergeAction(target, source, sourceLocation, ranges, depth, ignoreAncestry, diffOptions, recordOnly, force, reversed, dryRun, notifier, pathFormatter, resolver, listener, callbacks, completion);
    }

    private MergeAction(LocalRoot target, NodeFactory source, RepositoryTarget sourceLocation, @NotNull List<RevisionSpan> ranges, Depth3 depth, boolean ignoreAncestry, DiffOptions diffOptions, boolean recordOnly, boolean force, boolean reversed, boolean dryRun, RepositoryLogCache notifier, PathFormatter pathFormatter, LogSinkFactory resolver, RelocateListener listener, DialogDisplayer callbacks, @NotNull ControlStateStore completion) {
        this.target = target;
        this.source = source;
        this.sourceLocation = sourceLocation;
        this.recordOnly = recordOnly;
        this.reversed = reversed;
        this.notifier = notifier;
        this.pathFormatter = pathFormatter;
        this.resolver = resolver;
        this.listener = listener;
        this.callbacks = callbacks;
        this.completion = completion;
        // Copied into a new list so later changes to the caller's list do not change what this
        // action merges or shows in its title.
        this.ranges = new ArrayList(ranges);
        this.depth = depth;
        this.ignoreAncestry = ignoreAncestry;
        this.diffOptions = diffOptions;
        this.force = force;
        this.dryRun = dryRun;
    }

    public RepositoryTarget getRepository() {
        return this.sourceLocation;
    }

    /**
     * Merges the stored ranges unchanged, reporting progress through a notifier the execution
     * context creates for this request. The success message is reported and the completion store
     * cleared only after mergeRanges returns without throwing. Always returns null.
     */
    @Nullable
    public EdtRunnable merge(Context svnClient, ResultHandler2 executionContext, RescanListener commandQueue, CommandRequest commandRequest, CancelToken progress) {
        mergeRanges(this.target, this.sourceLocation, this.ranges, this.depth, this.ignoreAncestry, this.diffOptions, this.recordOnly, this.force, this.reversed, this.dryRun, svnClient, executionContext.createTarget(commandRequest, progress), false);
        executionContext.reportMessage(this.target.getName() + " successfully merged.");
        this.completion.clear();
        return null;
    }

    /**
     * Runs the merge against fixed revisions, so a bound resolved now, such as HEAD, is not
     * re-evaluated later.
     */
    public MergeOperation2 createOperation(Context svnClient, CommandListener executionContext, CommandRequest request, CancelToken progressCallback) {
        List<RevisionSpan> ranges = new ArrayList();
        Iterator iterator = this.ranges.iterator();

        while(iterator.hasNext()) {
            RevisionSpan range = (RevisionSpan)iterator.next();
            // Each bound is resolved against the source URL through the client before the merge
            // starts.
            Long start = MergeOperation.resolveRevision(this.sourceLocation.getUrl(), range.getStart(), svnClient);
            Long end = MergeOperation.resolveRevision(this.sourceLocation.getUrl(), range.getEnd(), svnClient);
            ranges.add(new RevisionSpan(start, end));
        }

        ClientNotifyListener callback = executionContext.createProgress(request, progressCallback);
        Long fixedRev = MergeOperation.resolveRevision(this.sourceLocation.getUrl(), this.sourceLocation.getPegRevision(), svnClient);
        mergeRanges(this.target, RepositoryTarget.of(this.sourceLocation.getUrl(), fixedRev), ranges, this.depth, this.ignoreAncestry, this.diffOptions, this.recordOnly, this.force, this.reversed, this.dryRun, svnClient, callback, true);
        // The returned operation wraps a new action that carries the resolved ranges but keeps the
        // original, unpinned source location.
        MergeAction action = new MergeAction(this.target, this.source, this.sourceLocation, ranges, this.depth, this.ignoreAncestry, this.diffOptions, this.recordOnly, this.force, this.reversed, this.dryRun, this.notifier, this.pathFormatter, this.resolver, this.listener, this.callbacks, this.completion);
        return new MergeOperation2(action, Collections.emptyList(), (MergeParams)null, (MergeUrls)null, false);
    }

    /**
     * Joins the formatted source URL, a space and the ranges separated by commas. A span whose end
     * is exactly one above its start prints only its start; any other span prints start-end, each
     * bound via MergeOperation.formatRevision. With no ranges, " (all revisions)" follows the
     * space.
     */
    public String getTitle() {
        StringBuilder sb = new StringBuilder();
        sb.append(PathFormatter.DEFAULT.format(this.sourceLocation.getUrl()));
        sb.append(" ");
        if (this.ranges.isEmpty()) {
            sb.append(" (all revisions)");
        } else {
            boolean first = true;
            Iterator iterator = this.ranges.iterator();

            while(iterator.hasNext()) {
                RevisionSpan range = (RevisionSpan)iterator.next();
                if (!first) {
                    sb.append(",");
                }

                // Both bounds must be non-null for the short form; a span with a null bound always
                // uses the start-end form.
                if (range.getStart() != null && range.getEnd() != null && range.getStart() == range.getEnd() - 1L) {
                    sb.append(MergeOperation.formatRevision(range.getStart()));
                } else {
                    sb.append(MergeOperation.formatRevision(range.getStart()));
                    sb.append("-");
                    sb.append(MergeOperation.formatRevision(range.getEnd()));
                }

                first = false;
            }
        }

        return sb.toString();
    }

    /**
     * Converts inclusive spans into client revision ranges and calls diff through a notifier
     * wrapped in MergeNotifyFilter. Null or empty ranges leave svnRanges null.
     */
    private static void mergeRanges(LocalRoot destination, RepositoryTarget source, @Nullable List<RevisionSpan> ranges, Depth3 depth, boolean ignoreAncestry, DiffOptions diffOptions, boolean recordOnly, boolean force, boolean reversed, boolean dryRun, Context svnClient, ClientNotifyListener logAdapter, boolean singleRevision) {
        File localPath = destination.getFile();
        List svnRanges = null;
        String rangesAsString;
        if (ranges != null && !ranges.isEmpty()) {
            svnRanges = new ArrayList();
            StringBuilder rangesBuffer = new StringBuilder();
            long firstRev = Long.MAX_VALUE;
            long lastRev = -1L;
            Iterator iterator = ranges.iterator();

            while(iterator.hasNext()) {
                RevisionSpan range = (RevisionSpan)iterator.next();
                if (rangesBuffer.length() > 0) {
                    rangesBuffer.append(", ");
                }

                // A span covers start through end inclusive, so the client range begins one below
                // it: span 5-7 becomes 4 to 7. A start of 0 stays 0 instead of -1, and a null
                // start gives -1 here and HEAD below.
                long fromRev = range.getStart() != null ? (range.getStart() > 0L ? range.getStart() - 1L : 0L) : -1L;
                long toRev = range.getEnd() != null ? range.getEnd() : -1L;
                Revision start = range.getStart() != null ? new Revision.Number(fromRev) : Revision.HEAD;
                Revision end = range.getEnd() != null ? new Revision.Number(toRev) : Revision.HEAD;
                // Reverse mode swaps the pair, so span 5-7 becomes 7 to 4.
                Revision fromRevision = reversed ? end : start;
                Revision toRevision = reversed ? start : end;
                svnRanges.add(new RevisionRange(fromRevision, toRevision));
                rangesBuffer.append(fromRevision);
                rangesBuffer.append("-");
                rangesBuffer.append(toRevision);
                firstRev = Math.min(firstRev, Math.min(fromRev, toRev));
                lastRev = Math.max(lastRev, Math.max(fromRev, toRev));
            }

            rangesAsString = rangesBuffer.toString();
        } else {
            rangesAsString = "(all revisions - not merged yet)";
        }

        if (log.isDebugEnabled()) {
            log.debug("Merge from " + source + " ranges " + rangesAsString + " to " + localPath + " (depth=" + depth + ",ignoreAncestry=" + ignoreAncestry + ",recordOnly=" + recordOnly + ",force=" + force + ",dryRun=" + singleRevision + ";reversed=" + reversed + ")");
        }

        // A source without a peg revision is read at HEAD.
        Revision pegRevision = source.getPegRevision() != null ? new Revision.Number(source.getPegRevision()) : Revision.HEAD;
        // INFINITY goes to the client as null; every other depth is passed as is.
        Depth3 depth2 = depth == Depth3.INFINITY ? null : depth;
        svnClient.withNotifier(new MergeNotifyFilter(logAdapter)).diff(source.getUrl(), pegRevision, svnRanges, destination, force, depth2, ignoreAncestry, singleRevision, recordOnly, dryRun, diffOptions);
    }
}
