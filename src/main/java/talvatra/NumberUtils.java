/*
 * Small integer helpers for rounding, maximum and bit flags.
 */
package talvatra;

public class NumberUtils {
  public static int roundToInt(double doubleValue) {
    return (int) Math.round(doubleValue);
  }

  public static int maxOfThree(int value1, int value2, int value3) {
    return Math.max(value1, Math.max(value2, value3));
  }

  /**
   * True only when every bit of flag is set, so a flag of 0 is always true.
   */
  public static boolean hasFlag(int set, int flag) {
    return (set & flag) == flag;
  }
}
