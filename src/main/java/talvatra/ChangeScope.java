/*
 * Three severities for a per-path message, in the order warning, note, error.
 */
package talvatra;

/**
 * Weight of a message reported for one path: a warning, a plain note, or an error that made the
 * command fail for that path.
 */
public enum ChangeScope {
    WARNING,
    NOTE,
    ERROR
}
