package talvatra;

import java.util.List;

/**
 * Data of one line of a diff pane: the block the line belongs to and the ranges of the line that
 * were moved.
 */
public class LineEntry implements LineRanges {
    private LinkedPosition position;
    private List ranges;

    public LineEntry(LinkedPosition position) {
        this.position = position;
    }

    public LinkedPosition getPosition() {
        return position;
    }

    public void setPosition(LinkedPosition position) {
        this.position = position;
    }

    public List getRanges() {
        return ranges;
    }

    @Override
    public void setRanges(List ranges) {
        this.ranges = ranges;
    }
}
