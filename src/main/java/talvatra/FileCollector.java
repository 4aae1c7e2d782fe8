package talvatra;

import java.util.List;

/**
 * Gives the files an export writes.
 */
interface FileCollector {

    /**
     * Returns the files to export; ignored entries are kept only when includeUnversioned is set,
     * and unversioned directories only when includeUnversionedDirectories is set.
     */
    List collect(boolean includeUnversioned, boolean includeUnversionedDirectories);
}
