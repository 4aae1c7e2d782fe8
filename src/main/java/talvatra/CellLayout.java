/*
 * Holds one laid-out cell: its pixel width in height, its hyperlink rectangles, and a dirty flag
 * marking links still awaiting their column shift.
 */
package talvatra;

import java.util.List;

final class CellLayout {	
    final int height;
    final List spans;
    boolean dirty;

    CellLayout(final int height, final List spans) {
        this.dirty = true;
        if (spans == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        this.height = height;
        this.spans = spans;
    }
}
