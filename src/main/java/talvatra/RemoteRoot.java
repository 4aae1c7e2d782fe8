package talvatra;

/**
 * The repository root a log selection works against; actions that need it are offered only while
 * it is enabled.
 */
public interface RemoteRoot {
    boolean isEnabled();
}
