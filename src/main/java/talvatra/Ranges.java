/*
 * Range checks with inclusive bounds, clamping, and the overlap length of two integer ranges.
 */
package talvatra;

public final class Ranges {

  public static boolean isInRangeLong(long lower, long value, long upper) {
    return lower <= value && value <= upper;
  }

  public static boolean isInRangeDouble(double lower, double value, double upper) {
    return lower <= value && value <= upper;
  }

  public static int clampInt(int lower, int value, int upper) {
    if (value < lower) {
      return lower;
    } else if (value > upper) {
      return upper;
    } else {
      return value;
    }
  }

  public static double clampDouble(double lower, double value, double upper) {
    if (value < lower) {
      return lower;
    } else if (value > upper) {
      return upper;
    } else {
      return value;
    }
  }

  /**
   * Both ranges must have end ≥ start. The overlap is the smaller end minus the larger start,
   * floored at zero, so (0,10) and (5,20) give 5, and (0,5) and (5,9) give 0.
   */
  public static int overlapLength(int start1, int end1, int start2, int end2) {
    Log2.assertTrue(end1 >= start1);
    Log2.assertTrue(end2 >= start2);
    int overlapStart = Math.max(start1, start2);

    return Math.max(0, Math.min(end1, end2) - overlapStart);
  }
}
