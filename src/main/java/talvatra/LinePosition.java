/*
 * Immutable line and column pair, stored without checks.
 */
package talvatra;

public class LinePosition {
    final int line;
    final int column;

    public LinePosition(int i0, int i1) {
        this.line = i0;
        this.column = i1;
    }
}
