/*
 * The base for export file collectors: subclasses decide what to collect, and addSubtree gives
 * them a depth-first walk of the disk.
 */
package talvatra;

import java.io.File;
import java.util.List;

/**
 * Base of the collectors that an export reads its files from.
 */
abstract class AbstractFileCollector implements FileCollector {

    /**
     * Returns the files to export; ignored entries are kept only when includeUnversioned is set,
     * and unversioned directories only when includeUnversionedDirectories is set.
     */
    @Override
    public abstract List collect(boolean includeUnversioned, boolean includeUnversionedDirectories);

    /**
     * Adds the path and, for a directory, everything below it, parents before their children.
     */
    protected static void addSubtree(File path, List result) {
        result.add(path);
        // listFiles returns null for a plain file or a directory it cannot read, which ends the
        // walk at that path; children come in whatever order the file system lists them.
        File[] children = path.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            addSubtree(child, result);
        }
    }
}
