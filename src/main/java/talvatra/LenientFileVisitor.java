/*
 * Directory-walk visitor that logs unreadable entries and keeps walking instead of aborting. A
 * failure on a single file is logged and the walk continues. After a directory, access-denied and
 * no-such-file errors are logged and skipped. Any other error, or none, goes to the default
 * postVisitDirectory, which rethrows a non-null exception and otherwise continues.
 */
package talvatra;

import java.io.IOException;
import java.nio.file.AccessDeniedException;
import java.nio.file.FileVisitResult;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;

class LenientFileVisitor extends SimpleFileVisitor<Path> {
  public final FileVisitResult logVisitFailure(Path file, IOException e) {
    WatchServiceFileMonitor.LOG.warn(file + ": " + e.getMessage());
    return FileVisitResult.CONTINUE;
  }
  
  public final FileVisitResult handleDirectoryError(Path dir, IOException e) throws IOException {
    if (e instanceof AccessDeniedException || e instanceof NoSuchFileException) {
      WatchServiceFileMonitor.LOG.warn(dir + ": " + e.getMessage());
      return FileVisitResult.CONTINUE;
    }

    return super.postVisitDirectory(dir, e);
  }

  @Override
  public FileVisitResult postVisitDirectory(Path dir, IOException e) throws IOException {
    return handleDirectoryError(dir, e);
  }

  @Override
  public FileVisitResult visitFileFailed(Path file, IOException e) {
    return logVisitFailure(file, e);
  }
}
