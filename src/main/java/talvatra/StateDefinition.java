package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * A named group of an operation's state tree; groups are ordered by rank.
 */
public final class StateDefinition {
    @NotNull
    private final String name;
    private final int rank;
    private final boolean finished;
    private final boolean failed;

    /**
     * @param finished the entries of the group are done
     * @param failed   the entries of the group ended with an error
     */
    public StateDefinition(@NotNull String name, int rank, boolean finished, boolean failed) {
        this.name = name;
        this.rank = rank;
        this.finished = finished;
        this.failed = failed;
    }

    @NotNull
    public String getName() {
        return name;
    }

    public int getRank() {
        return rank;
    }

    public boolean isFinished() {
        return finished;
    }

    public boolean isFailed() {
        return failed;
    }

    @Override
    public String toString() {
        return name;
    }
}
