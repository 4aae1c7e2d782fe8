/*
 * A single setter through which line data receives the list of its moved ranges.
 */
package talvatra;

import java.util.List;

/**
 * Line data that carries the ranges of a line that were moved from or to the other side; null
 * means none.
 */
public interface LineRanges {
    void setRanges(List ranges);
}
