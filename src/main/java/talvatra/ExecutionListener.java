package talvatra;

/**
 * Listener handed along with a command run to the log entry that runs it.
 */
public interface ExecutionListener {
}
