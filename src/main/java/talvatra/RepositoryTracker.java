/*
 * Gives access to the model of tracked repositories.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Keeps track of the repositories the application works with.
 */
public interface RepositoryTracker {

    @NotNull
    TrackerModel getModel();
}
