/*
 * Describes one changed item. Its action type, conflict state and path are fixed at construction,
 * and the path must not be null. The old and new revisions and locations can be filled in or
 * replaced later by package code through synchronized setters. A revision is either null or
 * checked to be zero or more with Log2.assertTrue.
 */
package talvatra;

public final class ChangeRecord {

    private final ChangeAction3 type;
    private final ConflictState state;
    private final ChangeTarget path;
    private Long oldRevision;
    private RepoUrl oldLocation;
    private Long newRevision;
    private RepoUrl newLocation;

    /**
     * Only the old revision is known here; the new revision and both locations start null.
     */
    public ChangeRecord(ChangeAction3 type, ConflictState state, ChangeTarget path, Long oldRevision) {
        this(type, state, path, oldRevision, null, null, null);
    }

    /**
     * As above, but the new revision is set too.
     */
    public ChangeRecord(ChangeAction3 type, ConflictState state, ChangeTarget path, Long oldRevision, Long newRevision) {
        this(type, state, path, oldRevision, null, newRevision, null);
    }

    public ChangeRecord(ChangeAction3 type, ConflictState state, ChangeTarget path, Long oldRevision, RepoUrl oldLocation, Long newRevision, RepoUrl newLocation) {
        // The path is the only required argument; the message counts arguments from 0, so it names
        // the path as argument 2.
        if (path == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        } else {
            Log2.assertTrue(oldRevision == null || oldRevision >= 0L);
            Log2.assertTrue(newRevision == null || newRevision >= 0L);

            this.type = type;
            this.state = state;
            this.path = path;
            this.newRevision = newRevision;
            this.oldRevision = oldRevision;
            this.oldLocation = oldLocation;
            this.newLocation = newLocation;
        }
    }

    public ChangeAction3 getType() {
        return this.type;
    }

    public ConflictState getState() {
        return this.state;
    }

    public ChangeTarget getPath() {
        return this.path;
    }

    public RepoUrl getOldLocation() {
        return this.oldLocation;
    }

    public RepoUrl getNewLocation() {
        return this.newLocation;
    }

    public Long getOldRevision() {
        return this.oldRevision;
    }

    public Long getNewRevision() {
        return this.newRevision;
    }

    synchronized void setNewRevision(Long newRevision) {
        Log2.assertTrue(newRevision == null || newRevision >= 0L);
        this.newRevision = newRevision;
    }

    /**
     * Merges rather than replaces: each null argument leaves its field as it was. For a record
     * with oldRevision 5, update(null, null, 7L, null) keeps 5 and sets newRevision to 7.
     */
    synchronized void update(Long oldRevision, RepoUrl oldLocation, Long newRevision, RepoUrl newLocation) {
        Log2.assertTrue(oldRevision == null || oldRevision >= 0L);
        Log2.assertTrue(newRevision == null || newRevision >= 0L);
        if (oldRevision != null) {
            this.oldRevision = oldRevision;
        }

        if (oldLocation != null) {
            this.oldLocation = oldLocation;
        }

        if (newRevision != null) {
            this.newRevision = newRevision;
        }

        if (newLocation != null) {
            this.newLocation = newLocation;
        }
    }

    /**
     * Unlike update, this overwrites both locations, even with null.
     */
    synchronized void updateLocations(RepoUrl oldLocation, RepoUrl newLocation) {
        this.oldLocation = oldLocation;
        this.newLocation = newLocation;
    }

    @Override
    public String toString() {
        // Lists each field by name through NamedValueList, in the order type, path, state, old and
        // new revision, then old and new location.
        return (new NamedValueList()).put("type", this.type).put("path", this.path).put("state", this.state).put("oldRevision", this.oldRevision).put("newRevision", this.newRevision).put("oldLocation", this.oldLocation).put("newLocation", this.newLocation).toString();
    }
}
