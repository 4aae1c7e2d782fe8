/*
 * Proplist callback that updates a caller-owned map of added files as property lists arrive, one
 * path at a time.
 */
package talvatra;

import java.util.Map;

import org.apache.subversion.javahl.callback.ProplistCallback;

/**
 * Merges the properties listed for the added files into what the listener recorded: a MIME type
 * set on the file replaces the reported one, and a file that already has the property the
 * restorer sets is dropped.
 */
class CheckoutPropertyCollector implements ProplistCallback {
    final Map addedFiles;
    final PropertyRestorer restorer;
    final SvnClientAdapter owner;

    CheckoutPropertyCollector(SvnClientAdapter owner, Map addedFiles, PropertyRestorer restorer) {
        this.owner = owner;
        this.addedFiles = addedFiles;
        this.restorer = restorer;
    }

    @Override
    public void singlePath(String path, Map properties) {
        // Paths not in the map are ignored, so the listing may cover more than the added files.
        if (!addedFiles.containsKey(path) || properties == null) {
            return;
        }

        // Removing the entry also returns early, so the MIME type is not looked at.
        if (properties.containsKey(restorer.getPropertyName())) {
            addedFiles.remove(path);
            return;
        }

        // If the listing has no MIME type, the value recorded earlier stays unchanged.
        byte[] mimeType = (byte[]) properties.get(PropertyRestorer.MIME_TYPE);
        if (mimeType != null) {
            addedFiles.put(path, new PropertyEntry(PropertyRestorer.MIME_TYPE, mimeType));
        }
    }
}
