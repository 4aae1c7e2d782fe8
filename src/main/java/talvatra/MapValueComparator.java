/*
 * Orders keys by comparing the values the map holds for them, using the layouter's own comparator.
 */
package talvatra;

import java.util.Comparator;
import java.util.Map;

class MapValueComparator implements Comparator {
  final Map map;
  final GraphLayouter owner;

  MapValueComparator(GraphLayouter graphLayouter, Map map) {
    owner = graphLayouter;

    this.map = map;
  }

  @Override
  public int compare(Object o1, Object o2) {
    return owner.comparator.compare(map.get(o1), map.get(o2));
  }
}
