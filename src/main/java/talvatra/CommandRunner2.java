package talvatra;

/**
 * Executes a task.
 *
 * @noinspection JavadocReference
 */
public interface CommandRunner2 {
    /**
     * Executes the task.
     *
     * @param command the task to execute.
     * @param context the context in which to execute the task.
     */
    void execute(CommandExecutor command, RunContext context);
}
