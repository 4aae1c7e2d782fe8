package talvatra;

/**
 * Told when the selection it is registered with has changed.
 */
public interface SelectionListener extends ChangeListener10 {
}
