package talvatra;

import org.eclipse.swt.graphics.Color;

/**
 * A range of characters within a line, from startIndex up to endIndex (exclusive), drawn in the
 * given colours; an empty range is drawn as a thin bar.
 */
public final class ColoredRange {
    public final int startIndex;
    public final int endIndex;
    public final Color foreground;
    public final Color background;

    public ColoredRange(int startIndex, int endIndex, Color foreground, Color background) {
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        this.foreground = foreground;
        this.background = background;
    }
}
