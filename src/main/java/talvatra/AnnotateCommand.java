/*
 * Runs a Subversion blame of one repository target and returns the result as an EdtRunnable
 * wrapping an AnnotationGraph. createAnnotation first resolves the start revision through the
 * LogQuery and checks it against the latest repository revision. It takes the end revision from
 * the target, or HEAD, and then follows one of two paths. blameEveryRevision lists the file's
 * revisions and downloads each version into a BlameTracker, while blameChangedRevisions feeds the
 * server's per-line blame into one LineHistory. A single CancelToken is shared by the adapter
 * guard and the callbacks, so a cancel stops either path with CancelledException.
 */
package talvatra;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.subversion.javahl.ClientException;
import org.apache.subversion.javahl.ISVNRemote;
import org.apache.subversion.javahl.types.Revision;
import org.apache.subversion.javahl.types.RevisionRange;
import org.jetbrains.annotations.NotNull;
import lombok.SneakyThrows;

/**
 * Encapsulates an annotate command.
 *
 */
public final class AnnotateCommand extends SubversionTask {
    private final LogQuery annotator;
    /**
     * Passed unchanged to createAnnotation; blameAllRevisions chooses the per-revision download
     * path over the server blame.
     */
    private final boolean force;
    private final boolean blameAllRevisions;
    private final RepositoryTarget target;
    private final LogOperationContext operationContext;

    /**
     * Returns null when the LogQuery yields no range, and callers must accept that. Otherwise it
     * blames from the resolved revision up to the end revision. A start past the latest revision
     * fails, for example start 120 against latest 100 throws TalvaTraException.
     */
    @SneakyThrows
    public static EdtRunnable createAnnotation(RepositoryTarget target,
                                               LogQuery annotator, boolean force, boolean blameAllRevisions,
                                               Context context, LogOperationContext operationContext, CommandRequest state, final CancelToken cancelToken,
                                               DialogDisplayer displayer, final AnnotationListener listener) {
        RepoUrl url = target.getTarget();
        RevisionRange3 range = annotator.resolve(url, new CachedLogAccess(null),
                context, AnnotateStrings.getCommandName(), displayer);
        if (range == null)
            return null;

        // The token is only activated once a range exists, so the early null return leaves it
        // untouched.
        cancelToken.setActive(true);

        Revision revision = range.getRevision();
        // The resolved revision must be numbered here; any other kind asserts and yields -1.
        long startNumber = toRevisionNumber(revision);

        long latestNumber = SvnOps.latestRevision(url, context);
        if (startNumber > latestNumber) {
            throw new TalvaTraException("Revision "
                    + startNumber
                    + " does not exist", "The latest repository revision is "
                    + latestNumber
                    + ".");
        }

        Revision endRevision;
        // A target pinned to a revision blames up to that revision; an unpinned target blames up
        // to HEAD.
        if (target.getRevision() != null)
            endRevision = Revision.getInstance(target.getRevision());
        else
            endRevision = Revision.HEAD;

        Log.logInfo("Annotate " + target + " from " + revision + " to " + endRevision + " (force=" + force + ";blameAllRevisions=" + blameAllRevisions + ")");

        // The guard checks the token whenever the adapter reports an operation finished, so
        // adapter calls below also end on cancel.
        SvnClientAdapter adapter = context.create(new CancelGuard(cancelToken));

        final AnnotationGraph graph;
        if (blameAllRevisions)
            graph = blameEveryRevision(url, revision, endRevision, force, adapter, state, cancelToken);
        else
            graph = blameChangedRevisions(url, revision, endRevision, force, adapter, state, cancelToken);

        return new AnnotateResult(graph, listener, target, operationContext);
    }

    public AnnotateCommand(RepositoryTarget target, LogQuery annotator, boolean force, boolean blameAllRevisions,
                           @NotNull ClientContext clientContext, LogOperationContext operationContext, @NotNull DialogDisplayer displayer) {
        super(clientContext, displayer);

        this.annotator = annotator;
        this.force = force;
        this.target = target;
        this.blameAllRevisions = blameAllRevisions;
        this.operationContext = operationContext;
    }

    @Override
    protected EdtRunnable execute(Context context, CommandRequest state, CancelToken cancelToken) {
        return createAnnotation(target, annotator, force, blameAllRevisions, context, operationContext,
                state, cancelToken,
                getErrorHandler(), operationContext.getReporter());
    }

    /**
     * Only a Revision.Number gives its number; other kinds such as HEAD trip the assertion and
     * return -1.
     */
    private static long toRevisionNumber(Revision revision) {
        if (Revision.Kind.number == revision.getKind())
            return ((Revision.Number) revision).getNumber();

        Log2.assertTrue(false, "Not a numbered revision");
        return -1;
    }

    /**
     * Both endpoints become numbers through the remote session. The file's history is walked from
     * 0 to end, so the tracker sees every revision, but only versions at or after start are
     * downloaded. The remote variable is replaced when a revision lives at another URL, and the
     * finally block disposes whichever session is current.
     */
    @SneakyThrows
    private static AnnotationGraph blameEveryRevision(RepoUrl url,
                                                      Revision revision, Revision end, boolean force, SvnClientAdapter adapter, CommandRequest state, CancelToken cancelToken) {
        RemoteSession session = adapter.createRemote(url);
        ISVNRemote remote = session.getRemote();
        BlameTracker collector;
        try {
            RepoUrl reposRoot = session.getReposRoot();

            long endNumber = RemoteSession.getRevisionNumber(end, remote);
            long startNumber = RemoteSession.getRevisionNumber(revision, remote);

            List revisions = new ArrayList();
            // Holds every revision from the history walk together with the downloaded contents,
            // and builds the graph at the end.
            collector = new BlameTracker(reposRoot, force);

            state.setText(DialogMessages.withEllipsis("Determining revision"));
            // Collect all revisions of the file up to the end revision
            try {
                // Walks from revision 0 so the tracker records the whole history, not just the
                // requested range.
                remote.getFileRevisions("", 0, endNumber, false, new FileRevisionCollector(cancelToken, revisions, collector));
            } catch (SubversionRuntimeError e) {
                // The collector throws this unchecked error on cancel, because the callback cannot
                // throw checked exceptions.
                throw new CancelledException(e);
            } catch (ClientException e) {
                // A ClientException caused by cancellation also becomes CancelledException; other
                // failures propagate unchanged.
                if (TalvaTraException.isCancelled(e))
                    throw new CancelledException(e);

                throw e;
            }

            for (BlameLine line : (Iterable<BlameLine>) new IssueIterable(revisions, state))
            {
                // Checked before each download, since every iteration makes a network call.
                if (cancelToken.isCancelled())
                    throw new CancelledException();

                long revisionValue = line.getRevisionNumber();
                // With start 50, a line for revision 30 is skipped here, though it stays recorded
                // in the tracker.
                if (revisionValue < startNumber)
                    continue;

                Map properties = new HashMap();
                ByteArrayOutputStream contents = new ByteArrayOutputStream();
                RepoUrl path = line.getUrl();
                state.setText(DialogMessages.withEllipsis("Retrieving " + path.toDisplayString() + "@" + revisionValue));
                // A revision stored under another URL, for example before a copy, needs a session
                // opened on that URL; the old one is disposed first so only one stays open.
                if (!Objects.equals(RepoUrl.parseCanonical(remote.getSessionUrl()), path))
                {
                    remote.dispose();
                    remote = adapter.createRemote(path).getRemote();
                }
                // Fails for an uncommitted line or a negative revision, since getCommittedRevision
                // is then null.
                long revisionNumber = Log2.requireNonNull(line.getCommittedRevision());
                remote.getFile(revisionNumber, "", contents, properties);

                collector.addContent(revisionNumber, contents.toByteArray());
            }

        } finally {
            remote.dispose();
        }
        // Runs after the finally block, so the session is already disposed when the graph is
        // built.
        return collector.finish();
    }

    /**
     * The log runs from end down to start with limit 1, so the one entry reported is the newest
     * change to the path within the range. That entry opens the graph's only sequence, and the
     * server blame then fills it line by line. If no change is found, TalvaTraException is thrown.
     */
    @SneakyThrows
    private static AnnotationGraph blameChangedRevisions(RepoUrl url,
                                                         Revision revision, Revision end, boolean force, SvnClientAdapter adapter, CommandRequest state, CancelToken cancelToken) {
        // Blame changed revisions only
        AnnotationGraph graph = new AnnotationGraph(true);

        // Single-element array so the callback can hand its result back to this method.
        final BlameLine[] result = new BlameLine[1];
        adapter.logRemote(url, end, Collections.singletonList(new RevisionRange(end, revision)), false, false, false, null, 1, new FirstRevisionFinder(result, url));

        if (result[0] == null)
            throw new TalvaTraException("Could not determine first changed revision for "
                    + url);

        LineHistory history = graph.addSequence(result[0]);

        // Shared with the collector so each revision maps to one BlameLine object.
        Map<Long, BlameLine> lines = new HashMap<Long, BlameLine>();
        adapter.blame(url, end,
                revision, end, force, true, new BlameLineCollector(lines, url, history));

        // Called only after the blame callback has delivered every line.
        graph.finish();

        return graph;
    }
}
