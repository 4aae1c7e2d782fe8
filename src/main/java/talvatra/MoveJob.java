/*
 * Wraps one Subversion move so it can run later as a ClientOperation: the constructor captures
 * every argument, and execute hands them to ISVNClient.move with the commit callback routed
 * through the adapter's proxy. It always passes true in the seventh position, where
 * MoveJobWithAllowUnversioned passes a stored flag.
 */
package talvatra;

import java.util.Map;
import java.util.Set;

import org.apache.subversion.javahl.ClientException;
import org.apache.subversion.javahl.ISVNClient;
import org.apache.subversion.javahl.callback.CommitCallback;
import org.apache.subversion.javahl.callback.CommitMessageCallback;

class MoveJob implements ClientOperation {
  @Override
  public Void execute(ISVNClient isvnClient, ClientNotifyListener logTarget) throws ClientException {
    CommitCallback commitCallback;
    // The local shadows the field; move receives the proxy built from the field, the client and
    // the notify listener, not the raw callback.
    commitCallback = (CommitCallback) svnClientAdapter.wrapProxy(CommitCallback.class, this.commitCallback, isvnClient, logTarget);
    isvnClient.move(sources, destination, force, moveAsChild, makeParents, ignoreExternals, true, revprops, messageCallback, commitCallback);
    // Void operation, so null is the only possible return.
    return null;
  }

  MoveJob(SvnClientAdapter svnClientAdapter, CommitCallback commitCallback, Set set, String s, boolean b, boolean b1, boolean b2, boolean b3, Map map,
          CommitMessageCallback commitMessageCallback) {
    this.svnClientAdapter = svnClientAdapter;
    this.commitCallback = commitCallback;
    sources = set;
    destination = s;
    force = b;
    moveAsChild = b1;
    makeParents = b2;
    ignoreExternals = b3;
    revprops = map;
    messageCallback = commitMessageCallback;
  }

  final CommitCallback commitCallback;
  final Set sources;
  final String destination;
  final boolean force;
  final boolean moveAsChild;
  final boolean makeParents;
  final boolean ignoreExternals;
  final Map revprops;
  final CommitMessageCallback messageCallback;
  final SvnClientAdapter svnClientAdapter;
}
