/*
 * Maps a changed-path entry's action onto five fixed, named change kinds that sort in creation
 * order. The static block gives each instance the next value of the counter, so compareTo orders
 * them OBSTRUCTED 0, ADDED 1, REMOVED 2, MODIFIED 3, UNCHANGED 4, and getName and toString both
 * give the label.
 */
package talvatra;

import com.miratra.app.gui.Named;

public final class ContentChange2 implements Named, Comparable {

    private static int nextOrdinal;
    private final int ordinal;
    private final String label;
    public static final ContentChange2 OBSTRUCTED;
    public static final ContentChange2 ADDED;
    public static final ContentChange2 REMOVED;
    public static final ContentChange2 MODIFIED;
    public static final ContentChange2 UNCHANGED;

    /**
     * Null counts as unchanged, so only a non-null kind other than UNCHANGED returns true.
     */
    public static boolean isChanged(ContentChange2 change) {
        return change != null && change != UNCHANGED;
    }

    /**
     * Added, deleted and replaced actions map directly, a replacement showing as OBSTRUCTED; any
     * other action yields MODIFIED only when the path was copied or its properties changed, and
     * UNCHANGED otherwise.
     */
    public static ContentChange2 fromTreeDelta(ChangedPathEntry delta) {
        if (delta.getAction() == PathAction.added) {
            return ADDED;
        } else if (delta.getAction() == PathAction.deleted) {
            return REMOVED;
        } else if (delta.getAction() == PathAction.replaced) {
            return OBSTRUCTED;
        } else {
            return !delta.isCopied() && !delta.isPropertiesChanged() ? UNCHANGED : MODIFIED;
        }
    }

    private ContentChange2(String name, int ordinal) {
        this.label = name;
        this.ordinal = ordinal;
    }

    @Override
    public String getName() {
        return this.label;
    }

    public int compareByOrder(ContentChange2 o) {
        return Comparators.compare(this.ordinal, o.ordinal);
    }

    @Override
    public String toString() {
        return this.label;
    }

    @Override
    public int compareTo(Object o) {
        return this.compareByOrder((ContentChange2) o);
    }

    static {
        OBSTRUCTED = new ContentChange2("Obstructed", nextOrdinal++);
        ADDED = new ContentChange2("Added", nextOrdinal++);
        REMOVED = new ContentChange2("Removed", nextOrdinal++);
        MODIFIED = new ContentChange2("Modified", nextOrdinal++);
        UNCHANGED = new ContentChange2("Unchanged", nextOrdinal++);
    }
}
