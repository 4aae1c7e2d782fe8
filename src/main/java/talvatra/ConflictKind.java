/*
 * Adds lower-case aliases to five presence kinds; NONE, ignored and missing are the same constants
 * as NORMAL, IGNORED and MISSING, so == comparisons between them match.
 */
package talvatra;

/**
 * How a node is present in a status scan: a plain node, ignored, missing on disk, or a node with a
 * (tree) conflict reported for it.
 */
public enum ConflictKind {
    NORMAL, IGNORED, MISSING, CONFLICT, TREE;

    /**
     * A node with nothing special about its presence.
     */
    public static final ConflictKind NONE = NORMAL;
    public static final ConflictKind ignored = IGNORED;
    public static final ConflictKind missing = MISSING;
}
