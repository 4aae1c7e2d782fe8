/*
 * Fixed set of four named layout modes; the private constructor blocks new instances, so modes can
 * be compared by identity.
 */
package talvatra;

public class LayoutMode extends NamedType {
    public static final LayoutMode LEFT_MERGE_RIGHT = new LayoutMode("left-merge-right");
    public static final LayoutMode LEFT_MERGE = new LayoutMode("left-merge");
    public static final LayoutMode MERGE_RIGHT = new LayoutMode("merge-right");
    public static final LayoutMode LEFT_RIGHT_MERGE = new LayoutMode("left-right-merge");

    private LayoutMode(String name) {
        super(name);
    }
}
