/*
 * Base for exporters that copy files from below a base directory to some target. collectFrom must
 * run first to fill the collected set, honouring the two ignored-item options. Subclasses then
 * walk getCollected in export, map each file with relativePath and copy its contents with
 * copyFile.
 */
package talvatra;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collection;

abstract class FileExporter {

  private final boolean includeIgnoredFiles;

  private final boolean includeIgnoredDirectories;

  private final ConnectorSet collected = new ConnectorSet();
  /**
   * One 32 KiB copy buffer is shared by all calls, so a single exporter must not run two copies at
   * once.
   */
  private final byte[] buffer;
  private final String basePath;

  protected FileExporter(File baseDirectory, boolean includeIgnoredFiles, boolean includeIgnoredDirectories) {
    this.buffer = new byte[32768];
    this.includeIgnoredFiles = includeIgnoredFiles;
    this.includeIgnoredDirectories = includeIgnoredDirectories;
    this.basePath = FileUtils3.addTrailingSeparator(baseDirectory.getAbsolutePath());
  }

  protected final Collection getCollected() {
    return this.collected;
  }

  public final void collectFrom(FileCollector collector) {
    Collection files = collector.collect(this.includeIgnoredFiles, this.includeIgnoredDirectories);
    this.collected.addAll(files);
  }

  // Returns the path below the base directory, or null for files outside of it.
  protected final String relativePath(File file) {
    String absolutePath = file.getAbsolutePath();
    // A plain string prefix test on absolute paths: with a basePath of "/home/u/", the file
    // "/home/u/src/A.java" yields "src/A.java".
    if (!absolutePath.startsWith(this.basePath)) {
      return null;
    }

    return absolutePath.substring(this.basePath.length());

  }

  abstract public void export(CommandRequest request, CancelToken progress)
    throws IOException, ProgressCancelledException;

  /**
   * Copies the whole file to output in buffer-sized chunks but leaves output open. Only the input
   * stream is closed here, and a failure on close is added as suppressed to any copy failure.
   */
  protected final void copyFile(File file, OutputStream output) throws IOException {
    InputStream input = new FileInputStream(file);
    Throwable primary = null;

    try {
      int read = input.read(this.buffer);

      // read returns -1 at the end of the file, which ends the loop.
      while (read > 0) {
        output.write(this.buffer, 0, read);
        read = input.read(this.buffer);
      }

    } catch (Throwable ex) {
      primary = ex;
      throw ex;
    } finally {
      if (input != null) {
        if (primary != null) {
          try {
            input.close();
          } catch (Throwable suppressed) {
            primary.addSuppressed(suppressed);
          }
        } else {
          input.close();
        }
      }

    }
  }
}
