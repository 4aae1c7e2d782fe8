package talvatra;

/**
 * A pair consisting of a {@link LayoutPath} and a revision number.
 */
public class LayoutRevisionPair
{
  /**
   * Layout part of the pair; may be null, as the constructor accepts anything.
   */
  private final LayoutPath layout;
  /**
   * Boxed so it may be null when no revision is known.
   */
  private final Long revision;

  public LayoutRevisionPair(LayoutPath path2, Long revision2)
  {
    layout = path2;
    revision = revision2;
  }

  public LayoutPath getLayout()
  {
    return layout;
  }

  public Long getRevision()
  {
    return revision;
  }
}
