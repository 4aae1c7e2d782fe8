package talvatra;

/**
 * How a listed entry differs from its base; UNDEFINED when that is not known.
 */
public enum DirState {
    UNDEFINED,
    ADDED,
    MODIFIED,
    DELETED,
    MOVED,
    COPIED,
    REPLACED
}
