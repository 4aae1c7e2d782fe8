package talvatra;

public interface SelectionListener5 {

    /**
     * Called with the source whose value changed.
     */
    void onSelectionChanged(ValueSource2 payload);

}
