/*
 * Receives each BlockMerger run's results: first the merged block lists for both sides, then the
 * refined lists with their block maps.
 */
package talvatra;

import java.util.List;
import java.util.Map;

public interface MergeResultSink {
    public void onMerged(List leftBlocks, List rightBlocks, BlockMerger merger);

    public void onMergedWithMaps(List leftBlocks, List rightBlocks, Map leftMap, Map rightMap, BlockMerger merger);
}
