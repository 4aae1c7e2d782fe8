/*
 * Wrapper that holds the repository and encoding and forwards findMoves to
 * MoveScorer.findCandidates. The second collection is the pool of possible targets, and the result
 * is a set of MoveGroup.
 */
package talvatra;

import java.util.Collection;
import java.util.Set;

public final class MoveFinder
{
  private final Context repository;
  private final ReaderOpener encoding;

  public MoveFinder(final Context repository, final ReaderOpener encoding)
  {
    this.repository = repository;
    this.encoding = encoding;
  }

  public Set findMoves(final Collection missing, final Collection versioned, final CommandRequest request, final CancelToken progress) throws ProgressCancelledException
  {
    return MoveScorer.findCandidates(missing, versioned, encoding, repository, request, progress);
  }
}
