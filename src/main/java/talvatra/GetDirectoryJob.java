/*
 * Remote job that lists a directory at a revision into the given maps and returns, boxed, the long
 * that ISVNRemote.getDirectory yields.
 */
package talvatra;

import java.util.Map;

import org.apache.subversion.javahl.ISVNRemote;
import lombok.SneakyThrows;

class GetDirectoryJob implements RemoteCall {
    final Map properties;
    final int depth;
    final Long revision;
    final RepositoryPath path;
    final Map attributes;
    final JavahlRepository repository;

    /**
     * JavahlRepository.getDirectory passes its dirents map into the properties field and its
     * properties map into attributes; call hands them on in that same order.
     */
    GetDirectoryJob(JavahlRepository repository, Map properties, int depth, Long revision, RepositoryPath path, Map attributes) {
        this.repository = repository;
        this.properties = properties;
        this.depth = depth;
        this.revision = revision;
        this.path = path;
        this.attributes = attributes;
    }

    @SneakyThrows
    @Override
    public Long call(ISVNRemote remote) {
        // without an entry map and with 0 requested, ask for 1 instead
        int depth = this.properties == null && this.depth == 0 ? 1 : this.depth;
        // A null revision goes out as -1 through revisionOrNegative, and the path goes out as its
        // relative string.
        return Long.valueOf(remote.getDirectory(JavahlRepository.revisionOrNegative(this.revision), this.path.getRelativeString(), depth, this.properties, this.attributes));
    }

}
