/*
 * Orders ChangedPath objects by their raw path string through Comparators.compareObjects; both
 * arguments must be ChangedPath objects or the cast fails.
 */
package talvatra;

import java.util.Comparator;

public final class ChangedPathComparator implements Comparator {

  @Override
  public int compare(Object o1, Object o2) {
    return this.compareByPath((ChangedPath)o1, (ChangedPath)o2);
  }

  public int compareByPath(ChangedPath changedPath1, ChangedPath changedPath2) {
    return Comparators.compareObjects((Comparable) changedPath1.getPathString(), (Comparable) changedPath2.getPathString());
  }

}
