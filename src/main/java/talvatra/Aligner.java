package talvatra;

/**
 * Applies the change between a pair of lines of two panes, for example when the user picks a change
 * in an overview ruler.
 */
public interface Aligner {
  /**
   * The lines are the implementation's own line type; toLeft gives the direction of the change.
   */
  void onLineChanged(Object leftLine, Object rightLine, boolean toLeft);
}
