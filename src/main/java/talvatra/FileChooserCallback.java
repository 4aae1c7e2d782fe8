/*
 * Continuation handed to a file validator once a file is picked: onAccept reopens the chooser at
 * that file with the same displayer and callback, while onCancel passes the file to the callback
 * as the result.
 */
package talvatra;

import java.io.File;

class FileChooserCallback extends ConfirmationCallback {
    final CancellableConsumer callback;
    final File file;
    final DialogDisplayer parent;
    final FileChooser chooser;

    FileChooserCallback(final FileChooser chooser,final CancellableConsumer callback, final File file, final DialogDisplayer parent) {
        this.chooser = chooser;
        this.callback = callback;
        this.file = file;
        this.parent = parent;
    }

    @Override
    public void onCancel() {
        this.callback.consume(this.file);
    }

    @Override
    public void onAccept() {
        this.chooser.choose(this.file, this.parent, this.callback);
    }
}
