/*
 * Four values for placing a compare view after new content is shown; two of them move it to a
 * change.
 */
package talvatra;

/**
 * Where a compare view moves to once new content is shown.
 */
public enum SelectMode {
    /** The view is not moved. */
    NONE,
    TO_FIRST_CHANGE,
    TO_LAST_CHANGE,
    /** The previous position is kept. */
    PRESERVE
}
