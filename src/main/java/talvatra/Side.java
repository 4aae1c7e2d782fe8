/*
 * A closed set of two sides, TOP and BOTTOM; the private constructor allows no others, so sides
 * can be compared by identity.
 */
package talvatra;

public final class Side {
  public static final Side TOP = new Side("top", 1);
  public static final Side BOTTOM = new Side("bottom", 2);

  private final String label;
  private final int value;

  private Side(String label, int value) {
    this.label = label;
    this.value = value;
  }

  public String toString() {
    return label;
  }

  public int getValue() {
    return value;
  }
}
