/*
 * Per-line data of a diff pane: the linked position it was created with, a raw list of moved
 * ranges and an int slot. Each can be replaced after construction. Its plain setters meet both the
 * LineRanges and the LineData contracts.
 */
package talvatra;

import java.util.List;

/**
 * Data of one line of a diff pane: the block the line belongs to, the symbol of its text and the
 * ranges of the line that were moved.
 */
public class LineEntry extends StyleEntry implements LineRanges, LineData {
    private LinkedPosition position;
    /**
     * Null until setRanges is called. For LineRanges, null means the line has no moved ranges.
     */
    private List ranges;
    private int slot;

    /**
     * The position goes to StyleEntry and to this class's own field. setPosition later assigns
     * only the own field.
     */
    public LineEntry(LinkedPosition position) {
        super(position);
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

    public int getSlot() {
        return slot;
    }

    @Override
    public void setSlot(int slot) {
        this.slot = slot;
    }
}
