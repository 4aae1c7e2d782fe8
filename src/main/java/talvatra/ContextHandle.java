package talvatra;

/**
 * A context that a diff view's host creates for the display the view runs on.
 */
public interface ContextHandle {
}
