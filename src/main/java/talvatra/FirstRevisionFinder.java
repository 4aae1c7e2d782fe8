/*
 * Log callback that builds a BlameLine from the first message it receives, using the path, the
 * revision and the entry's author, date and message. Later messages are ignored. The result goes
 * into the caller's one-element array, which is read after the log call returns.
 */
package talvatra;

import java.util.Map;
import java.util.Set;

import org.apache.subversion.javahl.callback.LogMessageCallback;

final class FirstRevisionFinder implements LogMessageCallback {
    final BlameLine[] result;
    final RepoUrl path;

    FirstRevisionFinder(BlameLine[] result, RepoUrl path) {
        this.result = result;
        this.path = path;
    }

    @Override
    public void singleMessage(Set set, long revision, Map map, boolean hasChildren) {
        set = ChangedPath2.convertChangePaths(set);
        LogEntry2 logEntry = new LogEntry2(set, revision, map, hasChildren);
        // Only the first message counts; with limit 1 it is also the only one.
        if (result[0] == null)
            result[0] = new BlameLine(new CopyFrom(path, revision), null, logEntry.getAuthor(),
                    logEntry.getDate(), logEntry.getMessage(), null);
    }
}
