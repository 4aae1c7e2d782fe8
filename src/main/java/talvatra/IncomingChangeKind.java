/*
 * Holds exactly three constants, with lower-case names.
 */
package talvatra;

/**
 * What the incoming side of a tree conflict did to the item.
 */
public enum IncomingChangeKind {
    added,
    changed,
    deleted
}
