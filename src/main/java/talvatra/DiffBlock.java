/*
 * A pair of line ranges, one on side A and one on side B, with a flag marking that both have equal
 * length. The constructor asserts that at least one range is not reversed and that a flagged block
 * really has equal lengths. shift moves both ranges and is the only way to change a block after
 * construction.
 */
package talvatra;

public final class DiffBlock {
  private int startA;
  private int endA;
  private int startB;
  private int endB;
  private final boolean sameLength;

  public DiffBlock(int startA, int endA, int startB, int endB, boolean sameLength) {
    Log2.assertTrue(startA <= endA || startB <= endB);
    Log2.assertTrue(!sameLength || endA - startA == endB - startB);

    this.startA = startA;
    this.endA = endA;
    this.startB = startB;
    this.endB = endB;
    this.sameLength = sameLength;
  }

  public int getStartA() {
    return startA;
  }

  public int getEndA() {
    return endA;
  }

  public int getStartB() {
    return startB;
  }

  public int getEndB() {
    return endB;
  }

  public boolean isSameLength() {
    return sameLength;
  }

  public void shift(int deltaA, int deltaB) {
    startA += deltaA;
    endA += deltaA;
    startB += deltaB;
    endB += deltaB;
  }
}
