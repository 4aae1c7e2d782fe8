package talvatra;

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
}
