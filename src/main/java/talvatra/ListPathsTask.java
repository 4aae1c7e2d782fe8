/*
 * When affirmed, turns a collection of paths and a set of excluded paths into two lists through
 * UpdateToRevisionAction2. It passes both to the consumer as one ChangeBatch.
 */
package talvatra;

import java.util.Collection;
import java.util.List;
import java.util.Set;

final class ListPathsTask extends AbstractRunnable {
    final Collection paths;
    final Set excluded;
    final Consumer consumer;

    ListPathsTask(
        Collection collection,
        Set depth,
        Consumer consumer
    ) {
        super();
        this.paths = collection;
        this.excluded = depth;
        this.consumer = consumer;
    }

    @Override
    protected void onAffirm() {
        List filteredUpdatePaths1 = UpdateToRevisionAction2.filterOutParents(paths, excluded);
        // This second list is derived from the excluded set alone; paths plays no part in it.
        List uncommittedPaths = UpdateToRevisionAction2.removeNestedCommits(excluded);
        consumer.consume(new ChangeBatch(filteredUpdatePaths1, uncommittedPaths));
    }
}
