package talvatra;

/**
 * Told that a list's contents changed.
 */
public interface Listener2 {
    void onChange();
}
