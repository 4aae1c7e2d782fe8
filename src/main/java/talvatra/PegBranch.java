/*
 * Describes a branch chosen by path with an optional peg revision. It exposes the combined peg
 * path, the revision and the location separately, plus flags for empty and special entries.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A branch location chosen by path, possibly pinned to a peg revision.
 */
public interface PegBranch {
    /**
     * The path with its peg revision ("trunk@119"), or the bare path without one.
     */
    @NotNull
    String getPegPath();

    /**
     * Whether this stands for no branch at all.
     */
    boolean isEmpty();

    /**
     * Whether this is a special entry rather than a real branch.
     */
    boolean isSpecial();

    boolean isIncludeChildren();

    @Nullable
    Long getPegRevision();

    BranchLocation getLocation();
}
