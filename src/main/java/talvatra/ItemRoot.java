/*
 * Callers open the entry with run, update it through setMessage and the report overloads, and end
 * it with finish or complete.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The log entry of one running command: it shows the command's progress message, collects the
 * paths the command reports, and is closed once with a final message and the outcome.
 */
public interface ItemRoot {
    /**
     * Runs the request under this entry; the completion text is shown when it ends.
     */
    void run(@NotNull RunContext request, @Nullable ChangeTarget target, @Nullable String completionText,
             @Nullable ExecutionListener listener);

    /**
     * Replaces the progress message shown while the command runs.
     */
    void setMessage(@Nullable String message);

    /**
     * Adds one changed path.
     */
    void report(@NotNull ChangeRecord change);

    /**
     * Adds one message about a path, such as a skipped or failed item.
     */
    void report(@NotNull ChangeKind kind, @NotNull ChangeTarget target, @NotNull String message, @NotNull MessageLevel level);

    /**
     * Has the same shape as the overload above but takes ChangeAction3 and ChangeScope, and every
     * implementation must provide both.
     */
    void report(@NotNull ChangeAction3 type, @NotNull ChangeTarget target, @NotNull String message, @NotNull ChangeScope level);

    /**
     * Closes the entry; success false marks the command as failed or interrupted.
     */
    void finish(@Nullable String message, boolean success);

    /**
     * The default forwards the same arguments to finish, so an implementation that overrides only
     * finish changes complete too.
     */
    default void complete(@Nullable String message, boolean success) {
        finish(message, success);
    }
}
