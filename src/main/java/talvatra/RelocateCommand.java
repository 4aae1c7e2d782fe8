/*
 * Holds the arguments for one relocate and passes them unchanged to ISVNClient.relocate when run
 * with a client. A ClientException propagates to the caller, and the result is always null.
 */
package talvatra;

import org.apache.subversion.javahl.ClientException;
import org.apache.subversion.javahl.ISVNClient;

/**
 * @noinspection FieldCanBeLocal
 */
class RelocateCommand implements ClientOperation {
    final String fromUrl;
    final String toUrl;
    final String path;
    final boolean ignoreExternals;
    final SvnClientAdapter owner;

    RelocateCommand(SvnClientAdapter owner, String fromUrl, String toUrl, String path, boolean ignoreExternals) {
        this.owner = owner;
        this.fromUrl = fromUrl;
        this.toUrl = toUrl;
        this.path = path;
        this.ignoreExternals = ignoreExternals;
    }

    @Override
    public Void execute(ISVNClient client, ClientNotifyListener notifier) throws ClientException {
        client.relocate(fromUrl, toUrl, path, ignoreExternals);
        return null;
    }
}
