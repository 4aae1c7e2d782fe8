/*
 * Pairs a working copy path with an update depth as an immutable value. Equality and hashing cover
 * both parts, so the pair can key sets and maps.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * A working copy path to update and the depth to update it with. Equal path and depth make equal
 * targets, so a set of targets holds each only once.
 */
public final class UpdateTarget {
    @NotNull
    private final LocalRoot path;
    @NotNull
    private final Depth3 depth;

    public UpdateTarget(@NotNull LocalRoot path, @NotNull Depth3 depth) {
        this.path = path;
        this.depth = depth;
    }

    @NotNull
    public LocalRoot getPath() {
        return path;
    }

    /**
     * The depth the path is updated with.
     */
    @NotNull
    public Depth3 getRevision() {
        return depth;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof UpdateTarget)) {
            return false;
        }
        UpdateTarget other = (UpdateTarget) o;
        // Depths are compared by identity while paths use equals. The same path with two different
        // depths gives two distinct targets.
        return path.equals(other.path) && depth == other.depth;
    }

    @Override
    public int hashCode() {
        // Combines the same two parts that equals compares, so equal targets hash alike.
        return path.hashCode() * 31 + depth.hashCode();
    }

    @Override
    public String toString() {
        // Example: a path "wc/docs" at depth D prints as "wc/docs (depth=D)".
        return path + " (depth=" + depth + ")";
    }
}
