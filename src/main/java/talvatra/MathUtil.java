/*
 * Integer helper: maxOfThree gives the largest of its arguments, e.g. 4 for 2, 4 and 3.
 */
package talvatra;

/**
 * Small arithmetic helpers.
 */
final class MathUtil {
    private MathUtil() {
    }

    static int maxOfThree(int a, int b, int c) {
        return Math.max(a, Math.max(b, c));
    }
}
