/*
 * Callback that a view invokes with the item just selected in it.
 */
package talvatra;

/**
 * Told when an item was selected in a view.
 */
public interface SelectionListener2 {
    void onSelect(Object selection);
}
