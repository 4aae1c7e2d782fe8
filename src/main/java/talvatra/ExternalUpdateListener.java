/*
 * Turns the client's update notifications into progress text. Only notifications that report an
 * external being updated and that carry a path get through the filter. That path is turned into a
 * directory node through the node factory, and the request's text becomes "Updating " followed by
 * the node's display path; every other notification is ignored.
 */
package talvatra;

import java.io.File;

import org.apache.subversion.javahl.ClientNotifyInformation;
import org.jetbrains.annotations.NotNull;

/**
 * Shows in the progress text which external the update is working on, as soon as the client
 * starts to update it.
 */
final class ExternalUpdateListener extends NoOpNotifyListener {
    private final NodeFactory nodeFactory;
    private final CommandRequest state;

    public static String formatUpdatingText(@NotNull LocalRoot path) {
        return "Updating " + path.getDisplayPath();
    }

    ExternalUpdateListener(@NotNull NodeFactory nodeFactory, @NotNull CommandRequest state) {
        this.nodeFactory = nodeFactory;
        this.state = state;
    }

    @Override
    public void onNotify(ClientNotifyInformation notification) throws TalvaTraException {
        if (notification.getAction() != ClientNotifyInformation.Action.update_external || notification.getPath() == null) {
            return;
        }
        LocalRoot external = nodeFactory.createTarget(new File(notification.getPath()), NodeType.DIR).getLocation();
        state.setText(formatUpdatingText(external));
    }
}
