/*
 * Gives a merge view one call to release the resources it holds.
 */
package talvatra;

/**
 * Resources of a merge view that are released when the view closes.
 */
public interface ResultPanel {
    void dismiss();
}
