package talvatra;

/**
 * A long running operation.
 *
 */
public interface Operation {
    /**
     * Shared command logger, also used by implementers such as AddCommand.
     */
    Logger2 LOG = Loggers.getLogger("talvatra.command");
    Logger2 LOGGER = LOG;

    /**
     * Performs the operation.
     *
     * @return a callback to run when the execution has finished, may be null
     */
    EdtRunnable perform(Context context, CommandRequest state, CancelToken cancelToken);
}
