/*
 * Passes every notification and event on to a delegate unchanged. For update_external
 * notifications it also adds the external's directory path to a set shared with UpdateOperation.
 * UpdateOperation later records a revision for each path in that set, so externals are recorded
 * along with the requested roots.
 */
package talvatra;

import java.io.File;
import java.util.Set;

import org.apache.subversion.javahl.ClientNotifyInformation;
import org.apache.subversion.javahl.SubversionException;
import lombok.SneakyThrows;

class ExternalCollectingNotifier extends NoOpNotifyListener {
    final ClientNotifyListener delegate;
    final Set externalPaths;
    final UpdateOperation owner;

    ExternalCollectingNotifier(UpdateOperation owner, ClientNotifyListener delegate, Set set) {
        super();
        this.owner = owner;
        this.delegate = delegate;
        this.externalPaths = set;
    }

    @SneakyThrows
    @Override
    public void onNotify(ClientNotifyInformation clientNotifyInfor) {
        // The delegate sees each notification first, so a failure while resolving an external path
        // does not hide it from the delegate.
        delegate.onNotify(clientNotifyInfor);
        if (clientNotifyInfor.getAction() == ClientNotifyInformation.Action.update_external) {
            try {
                File file = new File(clientNotifyInfor.getPath());
                // Resolves the notified path through the owner's working copy access as a
                // directory target, and stores the target's path in the shared set.
                externalPaths.add(owner.workingCopyAccess.createTarget(file, NodeType.DIR).getPath());
            } catch (SubversionException exception) {
                throw new SubversionFailure(exception);
            }
        }
    }

    @Override
    public void onEvent(CommitEvent event) {
        delegate.onEvent(event);
    }
}
