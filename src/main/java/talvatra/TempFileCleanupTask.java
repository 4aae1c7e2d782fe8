/*
 * Shutdown hook that closes the reporter's writer and then deletes the temporary file. Any
 * exception silently stops the rest, so a failing close leaves the file in place.
 */
package talvatra;

import java.io.File;

class TempFileCleanupTask extends AbstractShutdownHook {
   final File file;
   final BugReporter owner;

   TempFileCleanupTask(BugReporter reporter, File tempFile) {
      super();
      owner = reporter;
      file = tempFile;
   }

   @Override
   protected void runHook() {
      try {
         this.owner.writer.close();
         this.file.delete();
      } catch (Exception ignored) {
         // cleanup is best effort
      }

   }
}
