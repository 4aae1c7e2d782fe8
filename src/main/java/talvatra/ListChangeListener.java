/*
 * A callback with no arguments, so the listener must read the list itself to learn what changed.
 */
package talvatra;

/**
 * Told that a list's contents changed.
 */
public interface ListChangeListener {
    void onChange();
}
