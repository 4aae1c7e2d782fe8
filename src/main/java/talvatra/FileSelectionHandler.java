/*
 * Callback that stores a chosen file into its page and fires the page's change event, ignoring the
 * result once the input control has been disposed.
 */
package talvatra;

import java.io.File;

import org.jetbrains.annotations.NotNull;

class FileSelectionHandler implements ValueCallback<File> {
  final FileChooserPage page;

  FileSelectionHandler(FileChooserPage page) {
    this.page = page;
  }

  @Override
  public void consume(@NotNull final File file) {
    if (page.handler.getControl2().isDisposed()) {
      return;
    }

    page.setFile(file);
    page.handler.fireChange();
  }
}
