/*
 * Orders Repository objects by name through Comparators.compare; both arguments are cast to
 * Repository, so any other type fails with a ClassCastException.
 */
package talvatra;

import java.util.Comparator;

final class RepositoryNameComparator implements Comparator {
  public int compareByName(Repository first, Repository second) {
      return Comparators.compare(first.getName(), second.getName());
  }

  @Override
  public int compare(Object first, Object second) {
      return this.compareByName((Repository)first, (Repository)second);
  }
}
