/*
 * Immutable holder of one Policy, set at construction and returned unchanged by getPolicy.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * The status scans that one job queues on its locators; they all collect the data that the job's
 * policy asks for.
 */
public final class TaskQueue {
    @NotNull
    private final Policy policy;

    public TaskQueue(@NotNull Policy policy) {
        this.policy = policy;
    }

    @NotNull
    public Policy getPolicy() {
        return policy;
    }
}
