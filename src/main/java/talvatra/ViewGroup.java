/*
 * Holds several text views, one of them current, and reports changes of the current view to
 * registered GroupListeners.
 */
package talvatra;

/**
 * A group of text views of which one is current; its listeners are told when the current view
 * changes.
 */
public interface ViewGroup {
    /**
     * The current view.
     */
    TextView getView();

    void addListener(GroupListener listener);
}
