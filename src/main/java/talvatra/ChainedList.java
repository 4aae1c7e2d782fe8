/*
 * Keeps an ordered list of ContainedItem nodes, with a parallel set that rejects duplicates and a
 * lazily built node-to-index map used for previous and next lookups. addNode appends a node and
 * drops the map. getPrevious and getNext rebuild the map on demand, so repeated neighbour lookups
 * between additions each cost one hash lookup. clear detaches every node before emptying all three
 * structures, and reverseIterator walks the nodes from last to first.
 */
package talvatra;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;
import org.jetbrains.annotations.NotNull;

public abstract class ChainedList implements Iterable {
  /**
   * Holds insertion order. nodeSet mirrors it so the duplicate check in addNode needs no linear
   * scan.
   */
  private final List nodes = new ArrayList();
  private final Set nodeSet = new HashSet();
  /**
   * Null means stale; the next indexOf rebuilds it from nodes.
   */
  private Map indexMap;

  public final ContainedItem getPrevious(@NotNull ContainedItem node) {
    int index = this.indexOf(node);
    Log2.assertTrue(index >= 0);
    // The first node has no predecessor, so null is returned rather than reading index -1.
    if (index == 0) {
      return null;
    } else {
      --index;
      return (ContainedItem) nodes.get(index);
    }
  }

  public final ContainedItem getNext(@NotNull ContainedItem node) {
    int index = indexOf(node);
    Log2.assertTrue(index >= 0);
    // The last node has no successor, so null is returned rather than reading past the end.
    if (index == nodes.size() - 1) {
      return null;
    } else {
      ++index;
      return (ContainedItem) nodes.get(index);
    }
  }

  public final void clear() {
    Iterator nodeIterator = nodes.iterator();

    while (nodeIterator.hasNext()) {
      ContainedItem node = (ContainedItem) nodeIterator.next();
      // Each node is detached before the list forgets it.
      node.detach();
    }

    nodes.clear();
    nodeSet.clear();
    indexMap = null;
  }

  @NotNull
  @Override
  public final Iterator iterator() {
    return new NodeIterator(nodes);
  }

  @NotNull
  public final Iterator reverseIterator() {
    ListIterator i = nodes.listIterator(nodes.size());
    // Starts the list iterator past the last element, so ReverseIterator yields nodes from last to
    // first.
    return new ReverseIterator(this, i);
  }

  final void addNode(ContainedItem node) {
    Log2.assertTrue(!nodeSet.contains(node));
    // Dropping the map forces the next indexOf to rebuild it, so the appended node is found.
    indexMap = null;
    nodes.add(node);
    nodeSet.add(node);
  }

  private int indexOf(@NotNull ContainedItem node) {
    // The index map is rebuilt lazily after each change.
    if (indexMap == null) {
      buildIndex();
    }

    Integer index = (Integer) indexMap.get(node);
    // A node that was never added has no entry and fails here.
    Log2.requireNonNull(index);
    return index;
  }

  private void buildIndex() {
    indexMap = new HashMap(nodes.size());

    for (int i = 0; i < nodes.size(); ++i) {
      indexMap.put(nodes.get(i), new Integer(i));
    }
  }

}
