/*
 * Holds every argument of one javahl diff call. When the client runs the operation, execute
 * replays them on the given client. The fields are final and package-visible, so the command
 * cannot change after construction. Any ClientException from the diff reaches the caller of
 * execute, and the output goes to the given stream, which execute never closes.
 */
package talvatra;

import java.io.OutputStream;
import java.util.List;

import org.apache.subversion.javahl.ClientException;
import org.apache.subversion.javahl.ISVNClient;
import org.apache.subversion.javahl.types.DiffOptions;
import org.apache.subversion.javahl.types.Revision;

/**
 * Writes the unified diff between two path revisions to the stream.
 */
class DiffCommand implements ClientOperation {
    final String oldPath;
    final Revision oldRevision;
    final String newPath;
    final Revision newRevision;
    final String relativeTo;
    final OutputStream stream;
    /**
     * The own depth type is converted to javahl's depth only when execute runs.
     */
    final Depth3 depth;
    final List changelists;
    final boolean ignoreAncestry;
    final boolean noDiffDeleted;
    final boolean force;
    final boolean copiesAsAdds;
    final boolean ignoreProps;
    final boolean propsOnly;
    final DiffOptions options;
    final SvnClientAdapter owner;

    DiffCommand(SvnClientAdapter owner, String oldPath, Revision oldRevision, String newPath, Revision newRevision, String relativeTo, OutputStream stream, Depth3 depth, List changelists, boolean ignoreAncestry, boolean noDiffDeleted, boolean force, boolean copiesAsAdds, boolean ignoreProps, boolean propsOnly, DiffOptions options) {
        this.owner = owner;
        this.oldPath = oldPath;
        this.oldRevision = oldRevision;
        this.newPath = newPath;
        this.newRevision = newRevision;
        this.relativeTo = relativeTo;
        this.stream = stream;
        this.depth = depth;
        this.changelists = changelists;
        this.ignoreAncestry = ignoreAncestry;
        this.noDiffDeleted = noDiffDeleted;
        this.force = force;
        this.copiesAsAdds = copiesAsAdds;
        this.ignoreProps = ignoreProps;
        this.propsOnly = propsOnly;
        this.options = options;
    }

    @Override
    public Void execute(ISVNClient client, ClientNotifyListener notifier) throws ClientException {
        // The arguments go in constructor order. The client writes into stream, and the caller
        // still owns it and must close it.
        client.diff(oldPath, oldRevision, newPath, newRevision, relativeTo, stream, DepthFormatter.toDepth(depth), changelists, ignoreAncestry, noDiffDeleted, force, copiesAsAdds, ignoreProps, propsOnly, options);
        // Void allows only null as a result.
        return null;
    }
}
