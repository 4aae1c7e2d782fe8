/*
 * Each constant fixes a display symbol, a description and three flags, all read through plain
 * getters, and toString gives the description. Symbols repeat, so a symbol alone cannot tell one
 * state from another.
 */
package talvatra;

/**
 * The states a versioned or unversioned item can be in, each with the symbol and description that
 * NodeStatus2 and ChangeType show for it.
 * <p>
 * A flagged state is one of a versioned item. A visible state is listed in the changes view. A
 * state with local changes means the working copy differs from its base.
 */
public enum NodeStatusSpec {
    /**
     * The arguments run symbol, description, flagged, visible, localChanges. For example,
     * UNVERSIONED is visible without being flagged or having local changes.
     */
    OBSTRUCTED('~', "Obstructed", true, true, true),
    /**
     * 'A' is shared by ADDED_WITH_MERGE, ADDED, COPIED, MOVED and both history states, and 'M' by
     * the three modified states. Compare constants or descriptions, not symbols, to tell them
     * apart.
     */
    ADDED_WITH_MERGE('A', "Added with Merge", true, true, true),
    CONFLICTED('C', "Conflicted", true, true, true),
    MISSING('!', "Missing", true, true, true),
    UNVERSIONED('?', "Unversioned", false, true, false),
    REMOVED('D', "Removed", true, true, true),
    ADDED('A', "Added", true, true, true),
    REPLACED('R', "Replaced", true, true, true),
    COPIED('A', "Copied", true, true, true),
    MOVED('A', "Moved", true, true, true),
    MODIFIED('M', "Modified", true, true, true),
    MODIFIED_WITH_PROPS('M', "Modified with Properties", true, true, true),
    PROPERTIES_MODIFIED('M', "Properties Modified", true, true, true),
    HISTORY_SCHEDULED('A', "History Scheduled", true, true, true),
    HISTORY_SCHEDULED_MODIFIED('A', "History Scheduled Modified", true, true, true),
    REMOTE('*', "Remote", false, true, false),
    /**
     * UNCHANGED is the only flagged state that is not visible, and IGNORED has all three flags
     * false.
     */
    UNCHANGED(' ', "Unchanged", true, false, false),
    IGNORED('I', "Ignored", false, false, false);

    private final char symbol;
    private final String description;
    private final boolean flagged;
    private final boolean visible;
    private final boolean localChanges;

    NodeStatusSpec(char symbol, String description, boolean flagged, boolean visible, boolean localChanges) {
        this.symbol = symbol;
        this.description = description;
        this.flagged = flagged;
        this.visible = visible;
        this.localChanges = localChanges;
    }

    public char getSymbol() {
        return symbol;
    }

    public String getDescription() {
        return description;
    }

    public boolean isFlagged() {
        return flagged;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean hasLocalChanges() {
        return localChanges;
    }

    /**
     * This returns the description, not the constant name, so valueOf cannot parse the text back;
     * valueOf("Obstructed") fails because the name is OBSTRUCTED.
     */
    @Override
    public String toString() {
        return description;
    }
}
