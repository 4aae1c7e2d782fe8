/*
 * Orders RevisionedPath values by revision through Comparators.compare and breaks ties with the
 * hierarchical path order; the private constructor leaves INSTANCE as the only instance.
 */
package talvatra;

import java.util.Comparator;

/**
 * A Comparator comparing <i>RevisionedPaths</i> by their revisions first,
 * then according to their hierarchy.
 */
public class RevisionedPathComparator implements Comparator {

  public static final Comparator INSTANCE = new RevisionedPathComparator();

  private RevisionedPathComparator() {
  }

  public int compareValues(RevisionedPath o1, RevisionedPath o2) {
    int result = Comparators.compare(o1.getRevision(), o2.getRevision());
    if (result != 0) {
      return result;
    }
    return RepositoryPathComparator.HIERARCHICAL.comparePaths(o1.getPath(), o2.getPath());
  }

  public int compare(Object o, Object o1) {
    // Arguments that are not RevisionedPath throw ClassCastException.
    return compareValues((RevisionedPath) o, (RevisionedPath) o1);
  }
}
