/*
 * Orders RevisionedPath entries by revision and breaks ties with the hierarchical path comparator.
 * PathHistory keeps its list in this order, which lets its search stop early.
 */
package talvatra;

import java.util.Comparator;

class ChangeComparator implements Comparator {
  private static final RepositoryPathComparator pathComparator;

  static {
    pathComparator = RepositoryPathComparator.getHierarchical();
  }

  public int compareEntries(RevisionedPath entry1, RevisionedPath entry2) {
    int result = Comparators.compareValues(entry1.getRevision(), entry2.getRevision());
    if (result != 0) {
      return result;
    }
    return pathComparator.comparePaths(entry1.getPath(), entry2.getPath());
  }

  @Override
  public int compare(Object o1, Object o2) {
    // This is the raw Comparator entry point, so an argument that is not a RevisionedPath fails
    // the cast.
    return compareEntries((RevisionedPath) o1, (RevisionedPath) o2);
  }
}
