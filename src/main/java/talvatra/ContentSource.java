/*
 * Source of a file's compare content: its repository path, and a loader that can throw IOException
 * or a cancellation exception.
 */
package talvatra;

import java.io.IOException;

public interface ContentSource {
    RepositoryPath getFile();

    ComparePair getContent(boolean forceLoad, CancelToken progressCallback) throws IOException, ProgressCancelledException;
}
