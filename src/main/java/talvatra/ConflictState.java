/*
 * Two states only; a path that is not conflicted is reported as NORMAL.
 */
package talvatra;

/**
 * State a changed path is left in: normal, or conflicted and waiting to be resolved.
 */
public enum ConflictState {
    NORMAL,
    CONFLICTED
}
