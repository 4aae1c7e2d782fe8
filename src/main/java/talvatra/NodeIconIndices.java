/*
 * Numbers the node kinds with a static counter that each constant's initializer increments, so
 * DEFAULT is 0 and INTERMEDIATE is 5.
 */
package talvatra;

/**
 * Rows of the repository-directories image strip, one per kind of repository tree node. Indices
 * are assigned from 0 in declaration order, so reordering these lines changes which image each
 * kind selects.
 */
public final class NodeIconIndices {
  private static int counter;

  public static final int DEFAULT = counter++;
  public static final int ERROR = counter++;
  public static final int TRUNK = counter++;
  public static final int BRANCH = counter++;
  public static final int TAG = counter++;
  public static final int INTERMEDIATE = counter++;

  private NodeIconIndices() {
  }

  /**
   * Returns one more than the largest index.
   */
  public static int getCount() {
    // After class initialization the counter is 6, the number of kinds, which fits sizing the
    // image strip.
    return counter;
  }
}
