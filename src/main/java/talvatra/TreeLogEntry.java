/*
 * Pairs a ChangeRecord with an optional message and exposes the record's fields under the names
 * the tree log uses. Every getter reads the record at call time instead of keeping a copy, so
 * values filled in later show up. getChangeType folds the record's many actions into fewer change
 * kinds.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One entry of a command's tree log: a reported change record with the message shown beside it.
 * Revisions and locations are read from the record, which may still be filled in later.
 */
public final class TreeLogEntry {
    private final ChangeRecord record;
    private final String message;

    public TreeLogEntry(@NotNull ChangeRecord record, @Nullable String message) {
        this.record = record;
        this.message = message;
    }

    @NotNull
    public ChangeTarget getTarget() {
        return record.getPath();
    }

    @Nullable
    public String getMessage() {
        return message;
    }

    /**
     * The kind of change the record's action stands for; null for actions that change no content
     * (lock, unlock, resolve, upgrade, failure).
     */
    @Nullable
    public ChangeType getChangeType() {
        ChangeAction3 type = record.getType();
        // A record that has no action yet has no change kind.
        if (type == null) {
            return null;
        }
        // Example: UPDATE_ADD and COMMIT_ADD both map to ADDED, while UPDATE_MODIFY becomes
        // UPDATED rather than MODIFIED.
        switch (type) {
            case ADD:
            case UPDATE_ADD:
            case COMMIT_ADD:
                return ChangeType.ADDED;
            case COPY:
            case UPDATE_COPY:
                return ChangeType.COPIED;
            case DELETE:
            case UPDATE_DELETE:
            case COMMIT_DELETE:
                return ChangeType.DELETED;
            case MODIFY:
            case COMMIT_MODIFY:
                return ChangeType.MODIFIED;
            case UPDATE_MODIFY:
                return ChangeType.UPDATED;
            case PROPERTY_MODIFY:
                return ChangeType.PROPERTY_CHANGED;
            case REPLACE:
                return ChangeType.REPLACED;
            case REVERT:
                return ChangeType.RESTORED;
            // Any action not listed above gives null.
            default:
                return null;
        }
    }

    /**
     * The revision the item had before the change.
     */
    @Nullable
    public Long getRevision() {
        return record.getOldRevision();
    }

    /**
     * The revision the change brought the item to.
     */
    @Nullable
    public Long getEndRevision() {
        return record.getNewRevision();
    }

    /**
     * The location the item came from.
     */
    @Nullable
    public RepoUrl getSourceUrl() {
        return record.getOldLocation();
    }

    @Nullable
    public Long getSourceRevision() {
        // Reads the same old revision as getRevision, so the two always agree.
        return record.getOldRevision();
    }

    /**
     * The state the record reports for its item.
     */
    @Nullable
    public ConflictState getStatus() {
        return record.getState();
    }

    /**
     * True when the change left the item conflicted, waiting to be resolved.
     */
    public boolean isConflicted() {
        // Compared by identity with the enum constant, so a null state gives false.
        return record.getState() == ConflictState.CONFLICTED;
    }

    @Override
    public String toString() {
        // The message is appended after a space only when present; otherwise the text is the
        // record's own string.
        return record + (message != null ? " " + message : "");
    }
}
