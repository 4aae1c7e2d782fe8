/*
 * Files change records and items into four category children of a ChangeGroup, and turns change
 * actions into short labels. A record goes under Files, or under Conflicts when the record is
 * conflicted and conflicts are kept separate; an item goes under Warnings or Notes according to
 * its scope. Warnings and Conflicts are failing categories, so anything filed there makes
 * ChangeGroup.hasWarnings true for every ancestor; Files and Notes are not failing.
 */
package talvatra;

public final class StatusChangeRecorder implements RunContext {

    public static final ChangeCategory WARNINGS = new ChangeCategory("Warnings", 0, true, false);
    /**
     * Private, and reached only when separateConflicts is set.
     */
    private static final ChangeCategory CONFLICTS = new ChangeCategory("Conflicts", 1, true, false);
    public static final ChangeCategory FILES = new ChangeCategory("Files", 2, false, true);
    public static final ChangeCategory NOTES = new ChangeCategory("Notes", 3, false, true);

    private final boolean separateConflicts;
    private final String title;

    public static StatusChangeRecorder ofTitle(String title) {
        // With this factory, conflicted records stay in Files.
        return new StatusChangeRecorder(title, false);
    }

    public static StatusChangeRecorder ofTitleSeparated(String title, boolean separateConflicts) {
        return new StatusChangeRecorder(title, separateConflicts);
    }

    /**
     * Several actions share a label: the three add actions give Added, and delete and
     * update-delete give Removed, but commit-delete gives Deleted. A null or unlisted action
     * throws BugException.
     */
    public static String actionLabel(ChangeAction3 action) {
        if (action == ChangeAction3.ADD) {
            return "Added";
        } else if (action == ChangeAction3.UPDATE_ADD) {
            return "Added";
        } else if (action == ChangeAction3.COPY) {
            return "Copied";
        } else if (action == ChangeAction3.DELETE) {
            return "Removed";
        } else if (action == ChangeAction3.UPDATE_MODIFY) {
            return "Modified";
        } else if (action == ChangeAction3.REPLACE) {
            return "Replaced";
        } else if (action == ChangeAction3.UPDATE_COPY) {
            return "Copied";
        } else if (action == ChangeAction3.LOCK) {
            return "Locked";
        } else if (action == ChangeAction3.MODIFY) {
            return "Modified";
        } else if (action == ChangeAction3.PROPERTY_MODIFY) {
            return "Modified";
        } else if (action == ChangeAction3.UPDATE_DELETE) {
            return "Removed";
        } else if (action == ChangeAction3.RESOLVE) {
            return "Resolved";
        } else if (action == ChangeAction3.REVERT) {
            return "Reverted";
        } else if (action == ChangeAction3.UNLOCK) {
            return "Unlocked";
        } else if (action == ChangeAction3.COMMIT_ADD) {
            return "Added";
        } else if (action == ChangeAction3.COMMIT_DELETE) {
            return "Deleted";
        } else if (action == ChangeAction3.COMMIT_MODIFY) {
            return "Modified";
        } else if (action == ChangeAction3.UPGRADE) {
            return "Upgrade";
        } else {
            throw new BugException();
        }
    }

    private StatusChangeRecorder(String title, boolean separateConflicts) {
        this.title = title;
        this.separateConflicts = separateConflicts;
    }

    @Override
    public String getLabel() {
        return this.title;
    }

    @Override
    public void recordChange(ChangeGroup group, ChangeRecord record) {
        // childFor runs before actionLabel, so a record whose type has no label still leaves the
        // child group created, though with no entry in it.
        if (record.getState() == ConflictState.CONFLICTED && this.separateConflicts) {
            group.childFor(CONFLICTS).add(record, actionLabel(record.getType()));
        } else {
            group.childFor(FILES).add(record, actionLabel(record.getType()));
        }
    }

    @Override
    public void recordItem(ChangeGroup group, ChangeAction3 action, ChangeTarget target, String message, ChangeScope scope) {
        ChangeGroup warnOrNoteGroup;
        if (scope == ChangeScope.WARNING) {
            warnOrNoteGroup = group.childFor(WARNINGS);
        } else {
            // Only WARNING and NOTE are accepted; any other scope, null included, throws
            // BugException before a group is touched.
            if (scope != ChangeScope.NOTE) {
                throw new BugException();
            }

            warnOrNoteGroup = group.childFor(NOTES);
        }

        // The item is wrapped as a non-conflicted record with no old revision, and the caller's
        // message becomes the entry text instead of an action label. A null target makes the
        // ChangeRecord constructor throw.
        warnOrNoteGroup.add(new ChangeRecord(action, ConflictState.NORMAL, target, null), message);
    }
}
