package talvatra;

/**
 * Groups commit entries under child groups ordered relative to the files group.
 */
final class CommitStateHandler implements RunContext {

    /**
     * Ordered one after the files group, so preparation entries come after committed ones.
     */
    private static final ChangeCategory preparationState = new ChangeCategory(
            "Preparation",
            StatusChangeRecorder.FILES.getOrder() + 1,
            false,
            false
    );

    /**
     * Ordered one before the files group, so unlocking entries come before committed ones.
     */
    private static final ChangeCategory unlockingState = new ChangeCategory(
            "Unlocking",
            StatusChangeRecorder.FILES.getOrder() - 1,
            false,
            false
    );

    public CommitStateHandler() {}

    @Override
    public String getLabel() {
        return "Commit";
    }

    @Override
    public void recordChange(ChangeGroup node, ChangeRecord entry) {
        ChangeGroup child;
        ChangeAction3 type = entry.getType();
        // The committed entries (added, deleted, modified, replaced) go under the files group; any
        // other type except UNLOCK goes under preparation.
        if (type == ChangeAction3.COMMIT_ADD || type == ChangeAction3.COMMIT_DELETE || type == ChangeAction3.COMMIT_MODIFY ||
            type == ChangeAction3.REPLACE
        ) {
            child = node.childFor(StatusChangeRecorder.FILES);
        } else if (type == ChangeAction3.UNLOCK) {
            child = node.childFor(unlockingState);
        } else {
            child = node.childFor(preparationState);
        }

        child.add(entry, StatusChangeRecorder.actionLabel(type));
    }

    @Override
    public void recordItem(ChangeGroup node, ChangeAction3 type, ChangeTarget target, String message, ChangeScope outcome) {
        ChangeGroup child;
        if (outcome == ChangeScope.WARNING) {
            child = node.childFor(StatusChangeRecorder.WARNINGS);
        } else if (outcome == ChangeScope.NOTE) {
            child = node.childFor(StatusChangeRecorder.NOTES);
        } else {
            // Only WARNING and NOTE scopes are expected; any other value is treated as a bug.
            throw new BugException();
        }

        child.add(new ChangeRecord(type, ConflictState.NORMAL, target, null), message);
    }
}
