/*
 * Copies a repository item into the working copy. It is built from a source target, an optional
 * revision number, a local destination and a URL formatter. execute opens a client on a session
 * created by the output handler, makes one copyRepositoryTo call, then writes a formatted summary
 * to that same handler.
 */
package talvatra;

import org.apache.subversion.javahl.types.Revision;

public final class CopyExternalOperation
        implements CommandExecutor {
    private final RepositoryTarget source;
    private final Long revision;
    private final PathFormatter urlFormatter;
    private final LocalRoot destination;

    public CopyExternalOperation(RepositoryTarget source, Long revision, LocalRoot destination, PathFormatter labeler) {
        this.source = source;
        this.destination = destination;
        this.revision = revision;
        this.urlFormatter = labeler;
    }

    @Override
    public EdtRunnable execute(Context context, ResultHandler2 out, RescanListener observer, CommandRequest state, CancelToken cancellation) {
        LOG.info("Copy " + source + " to " + destination + " at " + revision);

        SvnClientAdapter client = context.createClient(out.createSession(state, cancellation));
        // A null revision copies from HEAD. Any number is pinned, so revision 42 becomes
        // Revision.getInstance(42), and that value also appears in the summary line.
        final Revision svnRevision = revision != null
                ? Revision.getInstance(revision)
                : Revision.HEAD;

        client.copyRepositoryTo(
                source,
                svnRevision,
                destination,
                true,
                false,
                false);
        out.log("Copied " + urlFormatter.format(source.getUrl()) + " (" + svnRevision + ") to " + destination.getPath());
        // Returns null, so this operation gives no EdtRunnable back to its caller.
        return null;
    }
}
