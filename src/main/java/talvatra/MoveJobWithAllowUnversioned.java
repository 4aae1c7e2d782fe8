/*
 * Same deferred Subversion move as MoveJob, except that the seventh argument of ISVNClient.move
 * comes from the allowUnversioned field instead of a fixed true. The constructor stores its
 * arguments in order, and execute wraps the stored commit callback through the adapter's proxy
 * before calling move.
 */
package talvatra;

import java.util.Map;
import java.util.Set;

import org.apache.subversion.javahl.ClientException;
import org.apache.subversion.javahl.ISVNClient;
import org.apache.subversion.javahl.callback.CommitCallback;
import org.apache.subversion.javahl.callback.CommitMessageCallback;

class MoveJobWithAllowUnversioned implements ClientOperation {
  @Override
  public Void execute(ISVNClient isvnClient, ClientNotifyListener logTarget) throws ClientException {
    CommitCallback commitCallback;
    // wrapProxy receives the client and log target of this particular run, so the proxy is built
    // on each execute call, not at construction.
    commitCallback = (CommitCallback) svnClientAdapter.wrapProxy(CommitCallback.class, this.commitCallback, isvnClient, logTarget);
    isvnClient.move(sources, destination, force, moveAsChild, makeParents, ignoreExternals, allowUnversioned, revprops, messageCallback, commitCallback);
    return null;
  }

  MoveJobWithAllowUnversioned(SvnClientAdapter svnClientAdapter, CommitCallback commitCallback, Set set, String s, boolean b, boolean b1, boolean b2, boolean b3, boolean b4, Map map, CommitMessageCallback commitMessageCallback) {
    this.svnClientAdapter = svnClientAdapter;
    this.commitCallback = commitCallback;
    sources = set;
    destination = s;
    force = b;
    moveAsChild = b1;
    makeParents = b2;
    ignoreExternals = b3;
    // b4 is the one parameter beyond MoveJob's constructor and feeds the seventh move argument.
    allowUnversioned = b4;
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
  final boolean allowUnversioned;
  final Map revprops;
  final CommitMessageCallback messageCallback;
  final SvnClientAdapter svnClientAdapter;
}
