/*
 * Shutdown hook that closes a file output stream, ignoring any close failure, and then deletes the
 * shared TempFiles temporary directory recursively. Because the failure is ignored, deletion runs
 * even when close fails.
 */
package talvatra;

import java.io.FileOutputStream;
import java.io.IOException;

final class FileStreamCloser extends AbstractShutdownHook {
    final FileOutputStream stream;

    FileStreamCloser(FileOutputStream stream) {
        this.stream = stream;
    }

    @Override
    protected void runHook() {
        try {
            this.stream.close();
        } catch (IOException e) {
            ;
        }

        FileUtils3.deleteRecursively(TempFiles.tempDirectory);
    }
}
