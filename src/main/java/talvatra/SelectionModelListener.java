/*
 * A single-method listener that a model notifies when its selection changes.
 */
package talvatra;

public interface SelectionModelListener {

    /**
     * Called with the source whose value changed.
     */
    void onSelectionChanged(ValueSource2 payload);

}
