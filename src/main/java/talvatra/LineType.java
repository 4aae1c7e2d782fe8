/*
 * An enum of block states with one predicate per constant. isAdded, isRemoved and isConflict are
 * aliases of isInserted, isDeleted and isConflicted.
 */
package talvatra;

/**
 * State of a line block in a three-way merge. INITIAL marks the unchanged blocks a merge starts
 * with, EMPTY a block that is absent from one side.
 */
public enum LineType implements LineKey, ItemContent {
    INITIAL,
    EMPTY,
    INSERTED,
    DELETED,
    MODIFIED,
    CONFLICTED;

    public boolean isUnchanged() {
        return this == INITIAL;
    }

    public boolean isAbsent() {
        return this == EMPTY;
    }

    public boolean isInserted() {
        return this == INSERTED;
    }

    public boolean isAdded() {
        return isInserted();
    }

    public boolean isDeleted() {
        return this == DELETED;
    }

    public boolean isRemoved() {
        return isDeleted();
    }

    public boolean isModified() {
        return this == MODIFIED;
    }

    public boolean isConflicted() {
        return this == CONFLICTED;
    }

    public boolean isConflict() {
        return isConflicted();
    }

    /**
     * True for every block that differs between the sides.
     */
    public boolean isChange() {
        // INITIAL and EMPTY are the only constants for which this is false.
        return isInserted() || isDeleted() || isModified() || isConflicted();
    }
}
