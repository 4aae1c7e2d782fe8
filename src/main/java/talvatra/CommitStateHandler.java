package talvatra;

/**
 * Groups commit entries under child nodes ordered by rank relative to PENDING.
 */
final class CommitStateHandler implements StateHandler {

    /**
     * Ranked one above PENDING, so preparation entries order after pending ones.
     */
    private static final StateDefinition preparationState = new StateDefinition(
            "Preparation",
            CommitState.PENDING.getRank() + 1,
            false,
            false
    );

    /**
     * Ranked one below PENDING, so unlocking entries order before pending ones.
     */
    private static final StateDefinition unlockingState = new StateDefinition(
            "Unlocking",
            CommitState.PENDING.getRank() - 1,
            false,
            false
    );

    public CommitStateHandler() {}

    @Override
    public String getName() {
        return "Commit";
    }

    @Override
    public void handle(PathNode node, StateEntry entry) {
        PathNode child;
        ActionType type = entry.getType();
        // Copy, modify and the property variants go under PENDING; any other type except UNLOCK
        // goes under preparation.
        if (type == ActionType.COPY || type == ActionType.MODIFY || type == ActionType.PROPERTY ||
            type == ActionType.CONTENT_PROPERTY || type == ActionType.CONTENT_PROPERTIES
        ) {
            child = node.child(CommitState.PENDING);
        } else if (type == ActionType.UNLOCK) {
            child = node.child(unlockingState);
        } else {
            child = node.child(preparationState);
        }

        child.add(entry, CommitState.of(type));
    }

    @Override
    public void handle(PathNode node, ActionType type, ChangeTarget target, String message, Outcome outcome) {
        PathNode child;
        if (outcome == Outcome.OK) {
            child = node.child(CommitState.STARTED);
        } else if (outcome == Outcome.ERROR) {
            child = node.child(CommitState.FINISHED);
        } else {
            // Only OK and ERROR outcomes are expected; any other value is treated as a bug.
            throw new BugException();
        }

        child.add(new StateEntry(type, Mode.NONE, target, null), message);
    }
}
