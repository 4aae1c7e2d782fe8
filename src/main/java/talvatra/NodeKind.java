/*
 * Two-state enum marking a node's merge result as resolved or unknown.
 */
package talvatra;

/**
 * Whether the merge result of a node is known: UNKNOWN while no URL is chosen for its source.
 */
public enum NodeKind {
    RESOLVED,
    UNKNOWN
}
