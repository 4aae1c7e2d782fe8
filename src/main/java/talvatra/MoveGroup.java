/*
 * All scored candidates for one target, in the order given, which MoveScorer sorts by descending
 * similarity. The constructor asserts that the list is non-empty and that every candidate's target
 * is this same target instance, compared with ==. The list passed in is stored without copying,
 * and getCandidates hands out a read-only view of it.
 */
package talvatra;

import java.util.Collections;
import java.util.List;

public final class MoveGroup
{
  private final LocalRoot target;
  private final List candidates;

  public MoveGroup(final LocalRoot target, final List candidates)
  {
    Log2.assertTrue(!candidates.isEmpty());

    for (final Object candidate : candidates)
    {
      MoveCandidate moveCandidate = (MoveCandidate)candidate;
      Log2.assertTrue(moveCandidate.getTarget() == target);
    }

    this.target = target;
    this.candidates = candidates;
  }

  @Override
  public String toString()
  {
    // Shows the first candidate, which is the best one after MoveScorer's sort.
    return "(" + target + ", " + ((MoveCandidate)candidates.get(0)).getSource() + "=" + ((MoveCandidate)candidates.get(0)).getSimilarity() + ")";
  }

  public LocalRoot getTarget()
  {
    return target;
  }

  public List getCandidates()
  {
    return Collections.unmodifiableList(candidates);
  }
}
