/*
 * Three default methods call each other in a ring, so overriding either execute or submit makes
 * all three reach that override.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Runs tasks in the background for the application and its windows. Implementations override
 * either {@link #execute(Runnable)} or {@link #submit(Runnable)}; the two, and {@link #add(Runnable)},
 * are one call.
 */
public interface Callbacks {
    /**
     * With neither method overridden, execute and submit call each other until the stack
     * overflows.
     */
    default void execute(@NotNull Runnable task) {
        submit(task);
    }

    default void submit(@NotNull Runnable task) {
        execute(task);
    }

    default void add(@NotNull Runnable task) {
        execute(task);
    }
}
