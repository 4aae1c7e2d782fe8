package talvatra;

/**
 * A window that commands can be shown in.
 */
public interface WindowHost {
}
