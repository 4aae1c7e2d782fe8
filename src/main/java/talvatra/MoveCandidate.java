/*
 * Immutable pairing of a missing source, an existing target and their similarity score. getPath
 * reports the target's path, so the entry is identified by where the file now lives.
 */
package talvatra;

public final class MoveCandidate implements ChangeEntry
{
  private final LocalRoot source;
  private final LocalRoot target;
  /**
   * Produced by MoveScorer; values run from 0.0 up to 0.99999, and only those of at least 0.5 are
   * kept.
   */
  private final double similarity;

  public MoveCandidate(final LocalRoot source, final LocalRoot target, final double similarity)
  {
    this.source = source;
    this.target = target;
    this.similarity = similarity;
  }

  @Override
  public RepositoryPath getPath()
  {
    return target.getPath();
  }

  public LocalRoot getSource()
  {
    return source;
  }

  public LocalRoot getTarget()
  {
    return target;
  }

  public double getSimilarity()
  {
    return similarity;
  }
}
