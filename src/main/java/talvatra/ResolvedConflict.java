/*
 * Models a merged-result block that knows its left and right counterparts. A side counts as a
 * difference only when it is set and its type is not unchanged.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * A block of the merged result, linked to the matching blocks of the left and right panes.
 * The sides are null until setSides is called.
 */
public final class ResolvedConflict extends LineNode {
    private MergeContext left;
    private MergeContext right;

    public ResolvedConflict(final @NotNull MergeDocumentModel owner, final @NotNull LineType type) {
        super(owner, type);
    }

    public void setSides(final @NotNull MergeContext left, final @NotNull MergeContext right) {
        this.left = left;
        this.right = right;
    }

    public MergeContext getLeft() {
        return left;
    }

    public MergeContext getRight() {
        return right;
    }

    /**
     * The left block when it differs from this one, otherwise null.
     */
    public MergeContext getLeftDiff() {
        return changedOrNull(left);
    }

    /**
     * The right block when it differs from this one, otherwise null.
     */
    public MergeContext getRightDiff() {
        return changedOrNull(right);
    }

    /**
     * For example, a null side or an unchanged one gives null, while a side of any other type is
     * returned as it is.
     */
    private static MergeContext changedOrNull(final MergeContext side) {
        return side != null && !side.getType().isUnchanged() ? side : null;
    }
}
