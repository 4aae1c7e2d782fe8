/*
 * Wraps a JavaHL resolve of several paths as a client operation, using one depth and one conflict
 * choice for all of them.
 */
package talvatra;

import java.util.Iterator;
import java.util.Set;

import org.apache.subversion.javahl.ConflictResult;
import org.apache.subversion.javahl.ISVNClient;
import org.apache.subversion.javahl.SubversionException;
import org.apache.subversion.javahl.types.Depth;

/**
 * Marks the conflicts of each given path, down to the depth, as resolved with one choice.
 */
class ResolvePathsCommand implements ClientOperation {
    /**
     * Holds path strings; each is cast to String before it is passed to resolve.
     */
    final Set paths;
    final Depth depth;
    final ConflictResult.Choice choice;
    final SvnClientAdapter owner;

    ResolvePathsCommand(SvnClientAdapter owner, Set paths, Depth depth, ConflictResult.Choice choice) {
        this.owner = owner;
        this.paths = paths;
        this.depth = depth;
        this.choice = choice;
    }

    @Override
    public Void execute(ISVNClient client, ClientNotifyListener notifier) throws SubversionException {
        Iterator iterator = paths.iterator();

        while (iterator.hasNext()) {
            // One resolve call is made per path; an exception stops the loop, leaving earlier
            // paths resolved and later ones untouched, and an empty set makes no call.
            client.resolve((String) iterator.next(), depth, choice);
        }
        return null;
    }
}
