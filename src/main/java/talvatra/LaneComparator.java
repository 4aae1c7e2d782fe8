/*
 * Orders two values by the minimum column that their nodes' lane trackers report, reached through
 * the owning layouter's graph.
 */
package talvatra;

import java.util.Comparator;

class LaneComparator implements Comparator {
  final Object key;
  final GraphLayouter owner;

  LaneComparator(GraphLayouter graphLayouter, Object o) {
    owner = graphLayouter;

    key = o;
  }

  @Override
  public int compare(Object o1, Object o2) {
    LaneTracker t1 = owner.graph.getNode(o1).getTracker();
    LaneTracker t2 = owner.graph.getNode(o2).getTracker();

    // Links added by key are left out, so a node's own votes do not decide its ordering against
    // the others.
    int m1 = t1.getMinimumExcluding(key);
    int m2 = t2.getMinimumExcluding(key);

    return Comparators.compare(m1, m2);
  }
}
