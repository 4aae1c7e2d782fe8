/*
 * Routes the generic onEvent of an event listener to onCommitEvent, so implementers write only
 * onCommitEvent.
 */
package talvatra;

/**
 * Listens for the events of a commit run; the client's event dispatcher hands each event to
 * onCommitEvent.
 */
interface CommitCallback extends EventListener {

    void onCommitEvent(CommitEvent event);

    @Override
    default void onEvent(CommitEvent event) {
        onCommitEvent(event);
    }
}
