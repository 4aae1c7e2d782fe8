/*
 * Immutable value passed to ChangeSetStore.getOrCreate, which matches existing sets by message
 * alone. The two flags therefore matter only when getOrCreate creates a new set. fromChangeSet
 * copies an existing set's current values.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Names a change set by its message, together with the flags a new change set of that name gets.
 */
public final class ChangeSetDescriptor {
    @Nullable
    private final String message;
    private final boolean deleteWhenEmpty;
    private final boolean dropUncommittable;

    /**
     * A null message is allowed; getOrCreate compares messages with Objects.equals, so a null
     * message matches a set whose message is also null.
     */
    public ChangeSetDescriptor(@Nullable String message, boolean deleteWhenEmpty, boolean dropUncommittable) {
        this.message = message;
        this.deleteWhenEmpty = deleteWhenEmpty;
        this.dropUncommittable = dropUncommittable;
    }

    /**
     * Describes an existing change set with its current message and flags.
     */
    @NotNull
    public static ChangeSetDescriptor fromChangeSet(@NotNull ChangeSet changeSet) {
        return new ChangeSetDescriptor(changeSet.getMessage(), changeSet.isDeleteWhenEmpty(), changeSet.isDropUncommittable());
    }

    @Nullable
    public String getMessage() {
        return message;
    }

    public boolean isDeleteWhenEmpty() {
        return deleteWhenEmpty;
    }

    public boolean isDropUncommittable() {
        return dropUncommittable;
    }
}
