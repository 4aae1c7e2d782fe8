/*
 * Lets a merge be run wherever a CommandExecutor is expected: implementers write only merge.
 */
package talvatra;

/**
 * Combines command execution and merge supply into the single type that start() accepts.
 */
public interface MergeCommand extends CommandExecutor, MergeProvider {
    /**
     * Runs the merge; this is how a merge executes as a command.
     */
    EdtRunnable merge(Context context, ResultHandler2 handler, RescanListener listener, CommandRequest request,
                      CancelToken progress);

    /**
     * An implementer that also overrides execute no longer goes through merge.
     */
    @Override
    default EdtRunnable execute(Context context, ResultHandler2 handler, RescanListener listener, CommandRequest request,
                                CancelToken progress) {
        return merge(context, handler, listener, request, progress);
    }
}
