/*
 * Callback for a file revision walk. It records each revision in the BlameTracker and appends the
 * BlameLine returned into the caller's list, in arrival order. The shared list is what the caller
 * later iterates to download contents.
 */
package talvatra;

import java.util.List;

import org.apache.subversion.javahl.ISVNRemote;
import org.apache.subversion.javahl.callback.RemoteFileRevisionsCallback;

final class FileRevisionCollector implements RemoteFileRevisionsCallback {
    final CancelToken cancelToken;
    final List revisions;
    final BlameTracker collector;

    FileRevisionCollector(CancelToken cancelToken, List revisions, BlameTracker collector) {
        this.cancelToken = cancelToken;
        this.revisions = revisions;
        this.collector = collector;
    }

    public void doRevision(ISVNRemote.FileRevision revision) {
        // Cancellation is checked before every revision, so a long history stops at the next
        // callback.
        if (cancelToken.isCancelled())
            throw new SubversionRuntimeError();

        revisions.add(collector.addRevision(revision));
    }
}
