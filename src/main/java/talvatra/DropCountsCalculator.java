/*
 * Counts the status entries that the drop target model hides under a tree root. It does this by
 * handing the walk to the model's collect method and packing the three tallies into a Counts
 * value.
 */
package talvatra;

import java.util.List;

class DropCountsCalculator implements CountsCalculator<FileTreeNode> {

    final DropTargetModel model;

    DropCountsCalculator(DropTargetModel model) {
        this.model = model;
    }

    @Override
    public Counts computeCounts(FileTreeNode root, List itemCollector, List selectCollector) {
        // Clears the path map on every pass, even for a null root, so the relative path column
        // never shows paths from an earlier tree.
        this.model.pathsByNode.clear();
        if (root == null) {
            return null;
        } else {
            // One-element arrays let the recursive collect increment the counters in place.
            int[] modifiedCount = new int[1];
            int[] remoteCount = new int[1];
            int[] ignoredCount = new int[1];
            this.model.collect(root, "", root, itemCollector, selectCollector, this.model.filter.isViewRecursive(), modifiedCount, remoteCount, ignoredCount);
            return Counts.of(modifiedCount[0], remoteCount[0], ignoredCount[0]);
        }
    }

}
