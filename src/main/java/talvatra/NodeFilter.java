package talvatra;

/**
 * Tree filter class for node model objects.
 *
 * @see AbstractNodeFilterBase
 * @see NoOpRenderer
 */
public abstract class NodeFilter extends AbstractNodeFilterBase {

  /**
   * Returns whether this renderer is interested in filtering nodes.
   *
   * @return whether this renderer is interested in filtering nodes.
   */
  public abstract boolean isFilterable();
}
