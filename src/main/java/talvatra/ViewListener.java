package talvatra;

/**
 * Listens to a compare view; it is told of each caret move in either of the view's panes.
 */
public interface ViewListener extends CaretListener {
}
