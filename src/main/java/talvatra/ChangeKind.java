/*
 * A fixed set of change kinds. The constructor is private, so the eight constants are the only
 * instances and can be compared by identity, and toString gives each one's lowercase label.
 */
package talvatra;

public final class ChangeKind {

    public static final ChangeKind ADDED = new ChangeKind("added");
    public static final ChangeKind COPIED = new ChangeKind("copied");
    public static final ChangeKind MOVED = new ChangeKind("moved");
    public static final ChangeKind MODIFIED_CONTENT = new ChangeKind("modified-content");
    public static final ChangeKind MODIFIED_PROPERTIES = new ChangeKind("modified-properties");
    public static final ChangeKind MODIFIED_CONTENT_PROPERTIES = new ChangeKind("modified-content-properties");
    public static final ChangeKind REMOVED = new ChangeKind("removed");
    public static final ChangeKind REPLACED = new ChangeKind("replaced");

    /**
     * The text returned by toString, for example "modified-content" for MODIFIED_CONTENT.
     */
    private final String label;

    private ChangeKind(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }
}
