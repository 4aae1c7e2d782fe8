/*
 * Item source for the ListMoveControl in RootPathsDialog. It exposes the dialog's path list and
 * supplies new entries through a directory chooser.
 */
package talvatra;

import java.io.File;

class DirectoryListSource implements ListMoveListener {
    final RootPathsDialog dialog;

    DirectoryListSource(RootPathsDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public ObservableList getItems() {
        // Reads pathList on every call, so createContent must have set it first; that happens
        // before this source is handed to ListMoveControl.
        return this.dialog.pathList.getItems();
    }

    public void chooseDirectory(ActionPanel view, File file, ValueCallback consumer) {
        // The item and view arguments are ignored: the chooser always starts with no initial
        // directory and passes its result to consumer.
        DirectoryChooser.chooseDirectory((File)null, "Select the root directory of the SVN working copy to add.", this.dialog.getDisplayer(), consumer);
    }

    public void dropUnsupported(File file, ActionPanel parent, Runnable onFailure) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void applyItem(Object item, ActionPanel parent, Runnable onFailure) {
        // Editing an existing item is not supported here; this call ends in
        // UnsupportedOperationException.
        this.dropUnsupported((File)item, parent, onFailure);
    }

    @Override
    public void loadItem(ActionPanel view, Object item, ValueCallback consumer) {
        this.chooseDirectory(view, (File)item, consumer);
    }
}
