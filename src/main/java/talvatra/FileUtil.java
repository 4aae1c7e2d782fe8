/*
 * Creates a file's missing parent directories before the file is written.
 */
package talvatra;

import java.io.File;
import java.io.IOException;

/**
 * File helpers for files the program creates itself.
 */
final class FileUtil {
    private FileUtil() {
    }

    /**
     * Makes sure the directory the file is to be created in exists.
     */
    static void prepare(File file) throws IOException {
        final File parent = file.getAbsoluteFile().getParentFile();
        // A false result from mkdirs alone is not a failure: the second isDirectory check lets
        // through a directory that another thread or process created in the meantime.
        if (parent != null && !parent.isDirectory() && !parent.mkdirs() && !parent.isDirectory()) {
            throw new IOException("Could not create directory " + parent.getAbsolutePath());
        }
    }
}
