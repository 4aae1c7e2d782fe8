/*
 * Three-valued summary of a directory's modified children, ordered NONE, SOME, ALL.
 */
package talvatra;

/**
 * How many children of a directory node are modified: none, some or all of them.
 */
public enum ChildState {
    NONE,
    SOME,
    ALL
}
