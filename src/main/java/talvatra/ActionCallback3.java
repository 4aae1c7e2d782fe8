package talvatra;

/**
 * Callback with no arguments, run when the depth changes.
 */
public interface ActionCallback3 {
    void perform();
}
