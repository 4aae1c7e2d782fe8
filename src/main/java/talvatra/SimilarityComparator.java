/*
 * Orders MoveCandidate objects by descending similarity by negating compareDoubles. Arguments of
 * any other type throw ClassCastException.
 */
package talvatra;

import java.util.Comparator;

final class SimilarityComparator implements Comparator
{
  public int compareBySimilarity(final MoveCandidate c1, final MoveCandidate c2)
  {
    return -Comparators.compareDoubles(c1.getSimilarity(), c2.getSimilarity());
  }

  @Override
  public int compare(Object o, Object o1) {
    return compareBySimilarity((MoveCandidate)o, (MoveCandidate)o1);
  }
}
