/*
 * Single callback with no arguments, for when a depth changes.
 */
package talvatra;

/**
 * Callback with no arguments, run when the depth changes.
 */
public interface DepthChangeListener {
    void perform();
}
