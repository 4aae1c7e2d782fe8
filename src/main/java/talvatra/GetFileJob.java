/*
 * Remote job that streams a file at a revision into the given output, passes the properties map
 * along, and returns the long that ISVNRemote.getFile yields.
 */
package talvatra;

import java.io.OutputStream;
import java.util.Map;

import org.apache.subversion.javahl.ISVNRemote;
import lombok.SneakyThrows;

class GetFileJob implements RemoteCall {
    final Long revision;
    final RepositoryPath path;
    final OutputStream output;
    final Map properties;
    final JavahlRepository repository;

    GetFileJob(JavahlRepository repository, Long revision, RepositoryPath path, OutputStream output, Map properties) {
        this.repository = repository;
        this.revision = revision;
        this.path = path;
        this.output = output;
        this.properties = properties;
    }

    @SneakyThrows
    @Override
    public Long call(ISVNRemote remote) {
        // A null revision is sent as -1, and the path is sent as the relative string from
        // getRelativeString.
        return Long.valueOf(remote.getFile(JavahlRepository.revisionOrNegative(this.revision), this.path.getRelativeString(), this.output, this.properties));
    }

}
