/*
 * Hands out one process-wide temporary directory, created on demand through FileUtils3, and makes
 * a fresh subdirectory inside it for each file. Each time the directory is created, a lock file is
 * opened in it and its stream is given to a shutdown hook to close.
 */
package talvatra;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The application's own temporary directory. It is created on first use, holds an open lock file
 * while the application runs and is removed by a shutdown hook.
 */
public final class TempFiles {
    static File tempDirectory;

    private TempFiles() {
    }

    public static synchronized File getTempDirectory() throws IOException {
        // The isDirectory check means a directory deleted while the program runs is replaced
        // instead of returned; each replacement opens another lock and registers another hook.
        if (tempDirectory == null || !tempDirectory.isDirectory()) {
            File dir = FileUtils3.createTempDir("talvatra", "");
            FileOutputStream lock = new FileOutputStream(new File(dir, "__________lock_______"));
            tempDirectory = dir;
            ShutdownHooks.register(new FileStreamCloser(lock));
        }

        return tempDirectory;
    }

    /**
     * Creates an empty file that keeps the given name (and so its extension) inside a fresh
     * directory, unique by prefix and suffix, of the temporary directory.
     */
    public static File createTempFile(String prefix, String suffix, String name) throws IOException {
        // A separate directory per call lets two files with the same name exist at once.
        File dir = FileUtils3.createTempDir(getTempDirectory(), prefix, suffix);
        File file = new File(dir, name);
        file.createNewFile();

        return file;
    }
}
