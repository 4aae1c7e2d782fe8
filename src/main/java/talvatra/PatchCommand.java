/*
 * Runs one svn patch through the JavaHL client: the constructor captures the patch file, target
 * and options, and execute passes them unchanged to ISVNClient.patch. The caller's callback is not
 * handed over directly; the owning adapter's wrapProxy first wraps it together with the client and
 * the notify listener, and the client calls back into that proxy. Failures reach the caller as
 * ClientException.
 */
package talvatra;

import org.apache.subversion.javahl.ClientException;
import org.apache.subversion.javahl.ISVNClient;
import org.apache.subversion.javahl.callback.PatchCallback;

/**
 * Applies a patch file to a working copy target.
 */
class PatchCommand implements ClientOperation {
    final PatchCallback callback;
    final String patchPath;
    final String targetPath;
    final boolean dryRun;
    final int stripCount;
    final boolean reverse;
    final boolean ignoreWhitespace;
    final boolean removeTempfiles;
    final SvnClientAdapter owner;

    PatchCommand(SvnClientAdapter owner, PatchCallback callback, String patchPath, String targetPath, boolean dryRun, int stripCount, boolean reverse, boolean ignoreWhitespace, boolean removeTempfiles) {
        this.owner = owner;
        this.callback = callback;
        this.patchPath = patchPath;
        this.targetPath = targetPath;
        this.dryRun = dryRun;
        this.stripCount = stripCount;
        this.reverse = reverse;
        this.ignoreWhitespace = ignoreWhitespace;
        this.removeTempfiles = removeTempfiles;
    }

    @Override
    public Void execute(ISVNClient client, ClientNotifyListener notifier) throws ClientException {
        // The proxy is built on every execute, so each run is tied to the client and listener of
        // that call.
        PatchCallback wrapped = (PatchCallback) owner.wrapProxy(PatchCallback.class, callback, client, notifier);
        client.patch(patchPath, targetPath, dryRun, stripCount, reverse, ignoreWhitespace, removeTempfiles, wrapped);
        return null;
    }
}
