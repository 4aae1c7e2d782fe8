/*
 * Client operation that streams the content of one repository file, addressed by URL, into the
 * caller's stream at the given operative and peg revisions. The stream is only written to here,
 * neither opened nor closed, and the call returns nothing.
 */
package talvatra;

import java.io.OutputStream;

import org.apache.subversion.javahl.ClientException;
import org.apache.subversion.javahl.ISVNClient;
import org.apache.subversion.javahl.types.Revision;

/**
 * Streams the content of one repository file at the given revision.
 */
class ExportRemoteCommand implements ClientOperation {
    final RepoUrl url;
    final Revision revision;
    final Revision pegRevision;
    final OutputStream stream;
    final SvnClientAdapter owner;

    ExportRemoteCommand(SvnClientAdapter owner, RepoUrl url, Revision revision, Revision pegRevision, OutputStream stream) {
        this.owner = owner;
        this.url = url;
        this.revision = revision;
        this.pegRevision = pegRevision;
        this.stream = stream;
    }

    @Override
    public Void execute(ISVNClient client, ClientNotifyListener notifier) throws ClientException {
        // urlStringOf turns the RepoUrl into the string form that streamFileContent takes.
        client.streamFileContent(SvnClientAdapter.urlStringOf(url), revision, pegRevision, stream);
        return null;
    }
}
