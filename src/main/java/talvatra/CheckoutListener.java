/*
 * Notification listener that, while recording, fills a caller-owned map from each path to a
 * MIME-type PropertyEntry for every file reported as added.
 */
package talvatra;

import java.util.Map;

import org.apache.subversion.javahl.ClientNotifyInformation;
import org.apache.subversion.javahl.types.NodeKind;

/**
 * Records every file the client reports as added, with the MIME type the client gave it, so that
 * properties can be set on the added files afterwards.
 */
class CheckoutListener extends NoOpNotifyListener {
    final boolean recording;
    /**
     * Shared with the caller, so the entries remain after this listener is done.
     */
    final Map addedFiles;
    final SvnClientAdapter owner;

    CheckoutListener(SvnClientAdapter owner, boolean recording, Map addedFiles) {
        this.owner = owner;
        this.recording = recording;
        this.addedFiles = addedFiles;
    }

    @Override
    public void onNotify(ClientNotifyInformation notification) {
        // Directory adds and all other actions are ignored, and nothing is stored when recording
        // is false.
        if (!recording || notification.getAction() != ClientNotifyInformation.Action.add || notification.getKind() != NodeKind.file) {
            return;
        }

        String mimeType = notification.getMimeType();
        // A file without a MIME type is kept too, with no value, since it is added all the same.
        addedFiles.put(notification.getPath(), new PropertyEntry(PropertyRestorer.MIME_TYPE, mimeType != null ? PropertyEntry2.toBytes(mimeType) : null));
    }
}
