/*
 * With a single constant, DEFAULT is the only mode there is.
 */
package talvatra;

/**
 * How a change is applied from one pane of a compare view to the other.
 */
public enum MergeMode {
    DEFAULT
}
