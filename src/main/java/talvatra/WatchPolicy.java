/*
 * Watch policy contract with a shared default policy and a shared reject-all filter.
 */
package talvatra;

import java.nio.file.Path;

public interface WatchPolicy {
    WatchPolicy DEFAULT = new DefaultWatchPolicy();
    PathFilter REJECT_ALL = new RejectAllPathFilter();

    PathFilter getFilter(Path baseDir);

    boolean isExcluded(Path path);
}
