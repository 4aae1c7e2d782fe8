package talvatra;

import org.eclipse.swt.graphics.Color;

/**
 * Immutable colour span from startIndex to endIndex with a foreground and a background colour.
 */
public final class ColorPair {
    public final int startIndex;
    public final int endIndex;
    public final Color foreground;
    public final Color background;

    public ColorPair(int i0, int i1, Color color, Color color2) {
        this.startIndex = i0;
        this.endIndex = i1;
        this.foreground = color;
        this.background = color2;
    }
}
