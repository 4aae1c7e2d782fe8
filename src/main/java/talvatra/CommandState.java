package talvatra;

/**
 * The state of the window a command of the command server runs in.
 */
public interface CommandState {
}
