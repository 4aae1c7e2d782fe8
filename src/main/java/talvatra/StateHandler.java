package talvatra;

import java.util.Set;

/**
 * Callback interface for refreshing model data.
 */
interface StateHandler {

    /**
     * Called once per folder; children holds the folder states of its child entries.
     */
    void handle(FolderState state, Set children);
}
