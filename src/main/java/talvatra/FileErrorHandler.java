/*
 * A FileRevealer that sends every IOException it reports to Main's shared error log, and keeps a
 * reference to its Main owner.
 */
package talvatra;

import java.io.File;
import java.io.IOException;

class FileErrorHandler extends FileRevealer {
  final Main owner;

  FileErrorHandler(final Main owner, final Callbacks callbacks) {
    super(callbacks);
    this.owner = owner;
  }

  @Override
  protected void onFailure(final IOException e, final File file) {
    Main.errorLog.error(e);
  }
}
