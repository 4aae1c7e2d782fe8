/*
 * Holds two revisioned paths as an immutable value, the first required and the second optional.
 * equals and hashCode both combine the two paths, so pairs work as hash keys, while toString shows
 * only the first path.
 */
package talvatra;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Pairs a required path at a revision with an optional second one. Equality covers both paths,
 * while ordering and toString use only the first.
 */
public class RevisionedPathPair {

    @NotNull
    private final RevisionedPath first;
    @Nullable
    private final RevisionedPath second;

    /**
     * The right argument becomes first and the left one second, and first() and second() return
     * them in that order.
     */
    public RevisionedPathPair(@NotNull RevisionedPath right, @Nullable RevisionedPath left) {
        first = right;
        second = left;
    }

    @Override
    public String toString() {
        return String.valueOf(first);
    }

    @Override
    public boolean equals(Object obj) {
        // Comparing exact classes rather than using instanceof means a subclass instance never
        // equals a plain pair.
        if (obj == null || obj.getClass() != getClass()) {
            return false;
        }

        final RevisionedPathPair other = (RevisionedPathPair)obj;
        return Objects.equals(first, other.first) &&
               Objects.equals(second, other.second);
    }

    @Override
    public int hashCode() {
        // A null second adds 0 to the hash, matching equals, which treats two null seconds as
        // equal.
        return first.hashCode() ^ (second != null ? second.hashCode() : 0);
    }

    @NotNull
    public RevisionedPath first() {
        return first;
    }

    @Nullable
    public RevisionedPath second() {
        return second;
    }
}
