/*
 * Orders Dated objects by revision number; compare fails with a ClassCastException on arguments
 * that are not Dated.
 */
package talvatra;

import java.util.Comparator;

/**
 * Compares {@link Dated} objects by their revision.
 */
public final class DateComparator implements Comparator {
  public int compareDates(Dated a, Dated b) {
    return Comparators.compare(a.getDate().getRevision(), b.getDate().getRevision());
  }

  @Override
  public int compare(Object a, Object b) {
    return compareDates((Dated) a, (Dated) b);
  }
}
