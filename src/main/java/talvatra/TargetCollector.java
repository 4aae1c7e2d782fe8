/*
 * javahl changelist callback that appends each reported path to the list for its changelist in the
 * caller's map, creating the list on first use.
 */
package talvatra;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.subversion.javahl.callback.ChangelistCallback;

/**
 * Groups the reported paths by changelist name, keeping the order in which they are reported.
 */
class TargetCollector implements ChangelistCallback {
    final Map pathsByChangelist;
    final SvnClientAdapter owner;

    TargetCollector(SvnClientAdapter owner, Map pathsByChangelist) {
        this.owner = owner;
        this.pathsByChangelist = pathsByChangelist;
    }

    @Override
    public void doChangelist(String path, String changelist) {
        // Paths outside any changelist are not collected.
        if (changelist == null) {
            return;
        }

        // The map belongs to the caller and is filled in place. A path reported twice for one
        // changelist is added twice, since lists do not deduplicate.
        List paths = (List) pathsByChangelist.get(changelist);
        if (paths == null) {
            paths = new ArrayList();
            pathsByChangelist.put(changelist, paths);
        }
        paths.add(path);
    }
}
