/*
 * Receives one call for each menu event listener added and one for each removed, and these pairs
 * let an implementation keep the current set.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Keeps track of the refresh listeners that are bound to it, so they can be released together.
 */
public interface ListenerRegistry {
    void onAdded(@NotNull MenuEventListener listener);

    void onRemoved(@NotNull MenuEventListener listener);
}
