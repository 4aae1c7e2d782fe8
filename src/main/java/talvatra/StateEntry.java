package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One step of an operation in its state tree: what is done, how, to which target and, once
 * known, in which revision.
 */
public final class StateEntry {
    @NotNull
    private final ActionType type;
    @NotNull
    private final Mode mode;
    @NotNull
    private final ChangeTarget target;
    @Nullable
    private final Long revision;

    public StateEntry(@NotNull ActionType type, @NotNull Mode mode, @NotNull ChangeTarget target, @Nullable Long revision) {
        this.type = type;
        this.mode = mode;
        this.target = target;
        this.revision = revision;
    }

    @NotNull
    public ActionType getType() {
        return type;
    }

    @NotNull
    public Mode getMode() {
        return mode;
    }

    @NotNull
    public ChangeTarget getTarget() {
        return target;
    }

    @Nullable
    public Long getRevision() {
        return revision;
    }

    @Override
    public String toString() {
        return type + " " + target;
    }
}
