/*
 * Copies the collected files into a target directory, keeping their paths relative to the base
 * directory. It can wipe the target first. When a file already exists it asks through
 * OverwriteConfirmation, and it remembers an all-files answer for the rest of the run. Copied
 * files get the source file's modification time.
 */
package talvatra;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;

final class FileSystemExporter extends FileExporter {

  private final File targetDirectory;
  private final boolean wipeDirectory;
  /**
   * Null means ask for each existing file. TRUE or FALSE is a remembered overwrite-all or skip-all
   * answer for the rest of this export.
   */
  private Boolean overwriteAll;

  /**
   * The displayer that OverwriteConfirmation uses to show its prompt.
   */
  final DialogDisplayer taskContext;

  public FileSystemExporter(File baseDirectory, File targetDirectory, boolean wipeDirectory, boolean includeIgnoredFiles, boolean includeIgnoredDirectories, DialogDisplayer displayer) {
    super(baseDirectory, includeIgnoredFiles, includeIgnoredDirectories);
    if (targetDirectory == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    } else if (displayer == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "5"));
    } else {
      this.targetDirectory = targetDirectory;
      this.taskContext = displayer;
      this.wipeDirectory = wipeDirectory;
    }
  }

  /**
   * Wipes the target if asked, and throws an IOException when an existing directory cannot be
   * deleted. It then copies file by file, checks for cancelling before each file, and stops early
   * when the user cancels a prompt.
   */
  @Override
  public void export(CommandRequest request, CancelToken progress) throws IOException, ProgressCancelledException {
    request.setProgress(0L, 1L);
    if (this.wipeDirectory) {
      if (this.targetDirectory.exists() && !FileUtils3.deleteRecursively(this.targetDirectory)) {
        throw new IOException(ExportStrings.getWipeFailedMessage(this.targetDirectory));
      }

      // After the wipe, the remaining work runs on a sub-task of the request.
      request = ProgressSupport.createSubTask(request, 1L, 10L, 10L);
      request.setProgress(0L, 1L);
    }

    Iterator iterator = new FileIterator(this.getCollected(), request);

    while (iterator.hasNext()) {
      File file = (File) iterator.next();
      ProgressCancelledException.throwIfCancelled(progress);
      if (!this.exportFile(file)) {
        break;
      }
    }
  }

  // Returns false if the user chose to cancel the export.
  private boolean exportFile(File file) throws IOException {

    String path = this.relativePath(file);
    // Files outside the base directory are skipped without stopping the export.
    if (path == null) {
      return true;
    }
    File target = new File(this.targetDirectory, path);
    // Directories are recreated even when they are empty. Anything that is neither a directory nor
    // a regular file, such as a path that no longer exists, is skipped.
    if (file.isDirectory()) {
      target.mkdirs();
    } else if (file.isFile()) {
      if (target.exists()) {

        if (this.overwriteAll == null) {
          OverwriteConfirmation confirmation = new OverwriteConfirmation(this, target);
          // Option 4 skips this file and 8 overwrites it. Options 20 and 24 do the same but
          // remember the choice for later files. Any other option cancels the whole export.
          switch (confirmation.getOption()) {
            case 4:
              return true;
            case 8:
              break;
            case 20:
              this.overwriteAll = Boolean.FALSE;
              return true;
            case 24:
              this.overwriteAll = Boolean.TRUE;
              break;
            default:
              return false;
          }
        } else if (!this.overwriteAll) {
          return true;
        }
      }

      // Creates any missing parent folders, so the copy can open the target even if its directory
      // was not exported first.
      target.getParentFile().mkdirs();
      // Opening the stream replaces the existing file's contents.
      OutputStream outputStream = new FileOutputStream(target);

      Throwable t = null;
      try {
        this.copyFile(file, outputStream);
      } catch (Throwable t2) {
        t = t2;
        throw t2;
      } finally {
        if (outputStream != null) {
          if (t != null) {
            try {
              outputStream.close();
            } catch (Throwable suppressed) {
              t.addSuppressed(suppressed);
            }
          } else {
            outputStream.close();
          }
        }

      }
      // Reached only after a successful copy, because any failure is rethrown above.
      target.setLastModified(file.lastModified());
    }
    return true;
  }
}
