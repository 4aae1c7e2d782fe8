/*
 * Watch policy that excludes no path but gives every base directory the filter that rejects
 * everything.
 */
package talvatra;

import java.nio.file.Path;

final class DefaultWatchPolicy implements WatchPolicy {
    public PathFilter getFilter(Path baseDir) {
        return REJECT_ALL;
    }

    public boolean isExcluded(Path path) {
        return false;
    }
}
