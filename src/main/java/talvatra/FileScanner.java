/*
 * Contract for testing whether a file is versioned and for listing the files in a directory.
 */
package talvatra;

import java.io.File;
import java.util.List;

public interface FileScanner {
    boolean isVersioned(File file);
    List listFiles(File directory, boolean recursive, FileScanCallback callback);
}
