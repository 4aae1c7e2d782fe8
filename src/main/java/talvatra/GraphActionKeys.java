/*
 * Holds the revision graph's action ids as constants created once when the class loads. Every id
 * string begins with "revisionGraph-". The private constructor keeps the class from being
 * instantiated.
 */
package talvatra;

/**
 * Ids of the revision graph's actions, as bound in its menus and key bindings.
 */
final class GraphActionKeys {
    /**
     * Each action is identified by its string, so changing a string gives that action a different
     * id.
     */
    public static final ActionId OPEN_LOG = ActionId.of("revisionGraph-openLog");
    public static final ActionId SHOW_DIFF = ActionId.of("revisionGraph-showDiff");
    public static final ActionId REFRESH_GRAPH = ActionId.of("revisionGraph-refresh");
    public static final ActionId BRANCH_FILTER = ActionId.of("revisionGraph-branchFilter");
    public static final ActionId COPY_PATH = ActionId.of("revisionGraph-copyPath");
    public static final ActionId REVERT_RECURSIVE = ActionId.of("revisionGraph-revertRecursive");
    public static final ActionId REVERT_SUBTREE = ActionId.of("revisionGraph-revertSubtree");
    public static final ActionId DISPLAY_MODE = ActionId.of("revisionGraph-displayMode");
    public static final ActionId SHOW_PROPERTIES = ActionId.of("revisionGraph-showProperties");
    public static final ActionId SELECT_ALL = ActionId.of("revisionGraph-selectAll");
    public static final ActionId ZOOM_IN = ActionId.of("revisionGraph-zoomIn");
    public static final ActionId ZOOM_OUT = ActionId.of("revisionGraph-zoomOut");

    private GraphActionKeys() {
    }
}
