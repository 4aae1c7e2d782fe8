/*
 * Shutdown hook that quietly closes the held output stream and then deletes the file tree
 * recursively.
 */
package talvatra;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Closes the stream before deleting, since some platforms refuse to delete a file that is still
 * open.
 */
final class LockedTempDirRemover extends AbstractShutdownHook {
  final FileOutputStream close;
  final File file;
  LockedTempDirRemover(FileOutputStream fos, File file) {
    super();
    this.close = fos;
    this.file = file;
  }

      @Override
      protected void runHook() {
        FileUtils3.closeQuietly(close);
        FileUtils3.deleteRecursively(file);
      }

}
