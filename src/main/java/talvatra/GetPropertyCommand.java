/*
 * Wraps a single JavaHL propertyGet call as a ClientOperation. The values fixed at construction
 * are passed unchanged when execute runs on a given client, and the property's raw bytes come
 * back.
 */
package talvatra;

import org.apache.subversion.javahl.ClientException;
import org.apache.subversion.javahl.ISVNClient;
import org.apache.subversion.javahl.types.Revision;

/**
 * Reads one property value of a path; null when the property is not set.
 */
class GetPropertyCommand implements ClientOperation {
    final String path;
    final String name;
    final Revision revision;
    final Revision pegRevision;
    final SvnClientAdapter owner;

    GetPropertyCommand(SvnClientAdapter owner, String path, String name, Revision revision, Revision pegRevision) {
        this.owner = owner;
        this.path = path;
        this.name = name;
        this.revision = revision;
        this.pegRevision = pegRevision;
    }

    @Override
    public byte[] execute(ISVNClient client, ClientNotifyListener notifier) throws ClientException {
        // revision selects the version that is read, and pegRevision the version in which path is
        // looked up.
        return client.propertyGet(path, name, revision, pegRevision);
    }
}
