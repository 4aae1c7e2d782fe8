/*
 * Kinds of change shown in the commit table, each with a column label, a status image and a sort
 * key taken from declaration order.
 */
package talvatra;

import org.eclipse.swt.graphics.Image;

/**
 * The kind of change an icon of the commit table stands for. Several item types share one kind:
 * empty parents, missing items and removals are all EMPTY.
 */
public enum IconKind {
    /**
     * The label reads Removed, though this kind also covers empty parents and missing items.
     */
    EMPTY("Removed"),
    ADDED("Added"),
    COPIED("Copied"),
    MOVED("Moved"),
    MODIFIED("Modified"),
    REPLACED("Replaced"),
    UNCOMMITTABLE("Uncommittable");

    private final String label;

    IconKind(String label) {
        this.label = label;
    }

    /**
     * The text of the commit table's change column.
     */
    public String getLabel() {
        return label;
    }

    /**
     * The status image that marks the kind in the change column; uncommittable items show the
     * conflict image.
     */
    public Image getColor() {
        switch (this) {
            case ADDED:
                return StatusIcon.ADDED.getImage(false);
            case COPIED:
                return StatusIcon.COPIED.getImage(false);
            case MOVED:
                return StatusIcon.MOVED.getImage(false);
            case MODIFIED:
                return StatusIcon.MODIFIED.getImage(false);
            case REPLACED:
                return StatusIcon.REPLACED.getImage(false);
            case UNCOMMITTABLE:
                return StatusIcon.CONFLICT.getImage(false);
            // EMPTY reaches this branch and shows the removed image.
            default:
                return StatusIcon.REMOVED.getImage(false);
        }
    }

    /**
     * Rows of the commit table sort by kind in the order declared here.
     */
    public long getSortKey() {
        // Reordering the constants changes the table's sort order: EMPTY sorts first and
        // UNCOMMITTABLE last.
        return ordinal();
    }
}
