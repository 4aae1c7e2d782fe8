/*
 * Static helper that orders revision nodes so parents come before their children, by counting each
 * node's ancestors.
 */
package talvatra;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Ordering of the nodes of a revision history.
 */
final class HistoryNodes {

  private HistoryNodes() {
  }

  /**
   * Sorts the nodes by their depth in the history, so that every node comes after its parent. The
   * sort is stable, so nodes of equal depth keep their order.
   */
  static void sort(@NotNull List nodes) {
    // Sorts in place. Depth is recomputed on each comparison, walking up to the root every time.
    Collections.sort(nodes, Comparator.comparingInt(node -> depth((RevisionNode4) node)));
  }

  private static int depth(@NotNull RevisionNode4 node) {
    int depth = 0;
    // A root has depth 0, and each parent link adds one.
    for (RevisionNode4 parent = node.getParent(); parent != null; parent = parent.getParent()) {
      depth++;
    }
    return depth;
  }
}
