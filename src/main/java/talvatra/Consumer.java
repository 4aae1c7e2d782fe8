/*
 * One callback per object the task produces, passed as non-null.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Receives the objects a task produces.
 */
interface Consumer {
    void consume(@NotNull Object o);
}
