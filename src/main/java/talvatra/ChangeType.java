/*
 * Type-safe enumeration written as a class. Each constructor call appends the new constant to the
 * static values list and takes its position there as its ordinal, so compareTo follows declaration
 * order. Each constant holds a display symbol, a description that toString returns, an optional
 * NodeStatusSpec and three flags: flagged, versioned and onDisk. The static sets are built after
 * all constants exist, because they read values or name constants. fromLocalStatus and its aliases
 * map a LocalStatus to one of the working-copy constants.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The kind of change of a node, as shown for working copy entries and for the entries of update,
 * merge and log output. Constants are ordered by declaration.
 */
public final class ChangeType implements Comparable {

    /**
     * Must be declared before the constants. Static initializers run in textual order, so if it
     * came later it would still be null when the first constructor calls values.size().
     */
    private static final List values = new ArrayList();

    // states of working copy entries, in the order of ItemStatus
    public static final ChangeType OBSTRUCTED = new ChangeType('~', "Obstructed", NodeStatusSpec.OBSTRUCTED, true, true, true);
    /**
     * Symbols are not unique: '!' is used by INCOMPLETE and MISSING, and 'A' by ADDED, COPIED,
     * MOVED and others, so a symbol cannot identify a constant.
     */
    public static final ChangeType INCOMPLETE = new ChangeType('!', "Incomplete", null, false, true, true);
    public static final ChangeType CONFLICTED = new ChangeType('C', "Conflicted", NodeStatusSpec.CONFLICTED, true, true, true);
    /**
     * Constructor arguments are symbol, description, spec, flagged, versioned and onDisk. MISSING
     * is flagged and versioned but not on disk, so isInteresting is true for it and isPresent is
     * false.
     */
    public static final ChangeType MISSING = new ChangeType('!', "Missing", NodeStatusSpec.MISSING, true, true, false);
    /**
     * UNVERSIONED is flagged but not versioned, so isInteresting is true, isTracked is false, and
     * it is not in FLAGGED_KINDS.
     */
    public static final ChangeType UNVERSIONED = new ChangeType('?', "Unversioned", NodeStatusSpec.UNVERSIONED, true, false, true);
    public static final ChangeType REMOVED = new ChangeType('D', "Removed", NodeStatusSpec.REMOVED, true, true, false);
    public static final ChangeType ADDED = new ChangeType('A', "Added", NodeStatusSpec.ADDED, true, true, true);
    public static final ChangeType REPLACED = new ChangeType('R', "Replaced", NodeStatusSpec.REPLACED, true, true, true);
    public static final ChangeType COPIED = new ChangeType('A', "Copied", NodeStatusSpec.COPIED, true, true, true);
    public static final ChangeType MOVED = new ChangeType('A', "Moved", NodeStatusSpec.MOVED, true, true, true);
    public static final ChangeType HISTORY_SCHEDULED = new ChangeType('A', "History Scheduled", NodeStatusSpec.HISTORY_SCHEDULED, true, true, true);
    public static final ChangeType HISTORY_SCHEDULED_MODIFIED = new ChangeType('A', "History Scheduled Modified", NodeStatusSpec.HISTORY_SCHEDULED_MODIFIED, true, true, true);
    public static final ChangeType MODIFIED = new ChangeType('M', "Modified", NodeStatusSpec.MODIFIED, true, true, true);
    public static final ChangeType UNCHANGED = new ChangeType(' ', "Unchanged", NodeStatusSpec.UNCHANGED, false, true, true);
    public static final ChangeType IGNORED = new ChangeType('I', "Ignored", NodeStatusSpec.IGNORED, false, false, true);
    public static final ChangeType NESTED_ROOT = new ChangeType('N', "Nested Root", null, false, false, true);
    public static final ChangeType REMOTE = new ChangeType('*', "Remote", NodeStatusSpec.REMOTE, false, false, false);
    public static final ChangeType AUXILIARY = new ChangeType(' ', "Auxiliary", null, false, false, true);
    /**
     * UNCHANGED_DIR has the same spec as UNCHANGED but is not versioned, so isTracked is false for
     * it and FLAGGED_KINDS leaves it out.
     */
    public static final ChangeType UNCHANGED_DIR = new ChangeType(' ', "Unchanged Directory", NodeStatusSpec.UNCHANGED, false, false, true);
    public static final ChangeType EXTERNAL = new ChangeType('X', "External", null, false, true, true);
    public static final ChangeType SWITCHED = new ChangeType('S', "Switched", null, false, true, true);
    public static final ChangeType MERGED = new ChangeType('G', "Merged", null, true, true, true);

    // kinds of changes reported by update, merge and log
    public static final ChangeType UPDATED = new ChangeType('U', "Updated", null, true, true, true);
    /**
     * These update, merge and log kinds have no spec, so getSpec returns null for them, and their
     * ordinals come after every working-copy state.
     */
    public static final ChangeType RESTORED = new ChangeType('R', "Restored", null, true, true, true);
    public static final ChangeType RENAMED = new ChangeType('A', "Renamed", null, true, true, true);
    public static final ChangeType PROPERTY_CHANGED = new ChangeType('M', "Property Changed", null, true, true, true);
    public static final ChangeType MOVED_AWAY = new ChangeType('D', "Moved Away", null, true, true, false);
    public static final ChangeType MERGE_ADDED = new ChangeType('A', "Merge Added", null, true, true, true);
    public static final ChangeType MERGE_DELETED = new ChangeType('D', "Merge Deleted", null, true, true, false);
    public static final ChangeType MERGE_UPDATED = new ChangeType('U', "Merge Updated", null, true, true, true);
    public static final ChangeType CHANGED = new ChangeType('M', "Changed", null, true, true, true);
    public static final ChangeType TOUCHED = new ChangeType('T', "Touched", null, false, true, true);
    public static final ChangeType SKIPPED = new ChangeType('S', "Skipped", null, false, false, true);
    /**
     * NONE has every flag false, so isInteresting, isTracked and isPresent are all false for it.
     */
    public static final ChangeType NONE = new ChangeType(' ', "None", null, false, false, false);

    // other names of the states above
    public static final ChangeType NORMAL = UNCHANGED;
    /**
     * Aliases are the same objects as the constants they name, so they add no entries to values
     * and sort exactly like them.
     */
    public static final ChangeType CONFLICT = CONFLICTED;
    public static final ChangeType DELETED = REMOVED;

    /**
     * Built from values once every constant above exists; TYPES refers to this same set object.
     */
    public static final Set ALL = Collections.unmodifiableSet(new HashSet(values));
    public static final Set TYPES = ALL;
    /**
     * Holds the versioned constants, because flaggedKinds filters on versioned and not on flagged.
     */
    public static final Set FLAGGED_KINDS = flaggedKinds();
    public static final Set CONFLICT_TYPES = of(CONFLICTED, OBSTRUCTED);
    public static final Set ADDED_KINDS = of(ADDED, COPIED, MOVED);
    /**
     * MOVABLE_KINDS, DIRECTORY_KINDS and COPY_TARGET_TYPES hold the same seven constants but are
     * separate set objects.
     */
    public static final Set MOVABLE_KINDS = of(UNCHANGED, UNCHANGED_DIR, MODIFIED, ADDED, COPIED, MOVED, REPLACED);
    public static final Set DIRECTORY_KINDS = of(UNCHANGED, UNCHANGED_DIR, MODIFIED, ADDED, COPIED, MOVED, REPLACED);
    public static final Set COPY_TARGET_TYPES = of(UNCHANGED, UNCHANGED_DIR, MODIFIED, ADDED, COPIED, MOVED, REPLACED);
    /**
     * FLAGGED_KINDS minus ADDED, COPIED, MOVED and REPLACED. It relies on FLAGGED_KINDS being
     * initialized on an earlier line; declared after it, it would read null.
     */
    public static final Set UPDATE_KINDS = without(FLAGGED_KINDS, ADDED, COPIED, MOVED, REPLACED);

    private final char symbol;
    private final String description;
    @Nullable
    private final NodeStatusSpec spec;
    private final boolean flagged;
    private final boolean versioned;
    private final boolean onDisk;
    /**
     * Position in values, fixed at construction; only compareTo reads it.
     */
    private final int ordinal;

    private ChangeType(char symbol, String description, @Nullable NodeStatusSpec spec, boolean flagged, boolean versioned, boolean onDisk) {
        this.symbol = symbol;
        this.description = description;
        this.spec = spec;
        this.flagged = flagged;
        this.versioned = versioned;
        this.onDisk = onDisk;
        // The size is read before the add, so the first constant gets 0, the second 1, and so on.
        this.ordinal = values.size();
        values.add(this);
    }

    /**
     * The returned sets are unmodifiable; repeated arguments collapse into one entry.
     */
    @NotNull
    public static Set of(ChangeType... types) {
        return Collections.unmodifiableSet(new HashSet(Arrays.asList(types)));
    }

    @NotNull
    public static Set of(@NotNull Set types, ChangeType... toAdd) {
        // Works on a copy, so the given set is never changed, even when it is modifiable.
        Set result = new HashSet(types);
        result.addAll(Arrays.asList(toAdd));
        return Collections.unmodifiableSet(result);
    }

    /**
     * anyOf and setOf give the same result as of(ChangeType...).
     */
    @NotNull
    public static Set anyOf(ChangeType... types) {
        return of(types);
    }

    @NotNull
    public static Set setOf(ChangeType[] types) {
        return of(types);
    }

    /**
     * of, typeOf and fromStatus all delegate to fromLocalStatus.
     */
    @NotNull
    public static ChangeType of(@NotNull LocalStatus status) {
        return fromLocalStatus(status);
    }

    @NotNull
    public static ChangeType typeOf(@NotNull LocalStatus status) {
        return fromLocalStatus(status);
    }

    @NotNull
    public static ChangeType fromStatus(@NotNull LocalStatus status) {
        return fromLocalStatus(status);
    }

    @NotNull
    public static ChangeType fromLocalStatus(@NotNull LocalStatus status) {
        switch (status.getStatus()) {
            case obstructed:
                return OBSTRUCTED;
            case incomplete:
                return INCOMPLETE;
            case conflict:
                return CONFLICTED;
            case missing:
                return MISSING;
            case unversioned:
                return UNVERSIONED;
            case removed:
                return REMOVED;
            case added:
                return ADDED;
            case replaced:
                return REPLACED;
            case copied:
                return COPIED;
            case moved:
                return MOVED;
            case history_scheduled:
                return HISTORY_SCHEDULED;
            case history_scheduled_modified:
                return HISTORY_SCHEDULED_MODIFIED;
            case modified:
                return MODIFIED;
            case unchanged:
                return UNCHANGED;
            case ignored:
                return IGNORED;
            case nested_root:
                return NESTED_ROOT;
            case remote:
                return REMOTE;
            // Any other status throws BugException. Constants after REMOTE, such as AUXILIARY,
            // UNCHANGED_DIR, SWITCHED or UPDATED, are never returned by this mapping.
            default:
                throw new BugException();
        }
    }

    /**
     * The node status this change type stands for, or null for kinds that have none.
     */
    @Nullable
    public NodeStatusSpec getSpec() {
        return spec;
    }

    public char getSymbol() {
        return symbol;
    }

    /**
     * Whether the node is versioned or carries a local change worth showing.
     */
    public boolean isInteresting() {
        // True when either flag is set, e.g. UNVERSIONED through flagged and TOUCHED through
        // versioned; false for IGNORED, REMOTE and NONE.
        return flagged || versioned;
    }

    /**
     * Whether the node is under version control.
     */
    public boolean isTracked() {
        return versioned;
    }

    /**
     * Whether the node is under version control and exists on disk.
     */
    public boolean isPresent() {
        // False for MISSING, REMOVED, MOVED_AWAY and MERGE_DELETED, which are versioned but not on
        // disk.
        return versioned && onDisk;
    }

    @Override
    public int compareTo(Object o) {
        // The argument is cast, so a null or a value that is not a ChangeType throws. Smaller
        // ordinals sort first, e.g. OBSTRUCTED before INCOMPLETE.
        return Integer.compare(ordinal, ((ChangeType) o).ordinal);
    }

    @Override
    public String toString() {
        return description;
    }

    private static Set without(Set types, ChangeType... toRemove) {
        Set result = new HashSet(types);
        // removeAll relies on equals, which ChangeType does not override, so matching is by
        // identity.
        result.removeAll(Arrays.asList(toRemove));
        return Collections.unmodifiableSet(result);
    }

    /**
     * The kinds of versioned nodes.
     */
    private static Set flaggedKinds() {
        Set result = new HashSet();
        // Called during static initialization after every constant has been added, so values is
        // complete at this point.
        for (Object value : values) {
            if (((ChangeType) value).versioned) {
                result.add(value);
            }
        }
        return Collections.unmodifiableSet(result);
    }
}
