/*
 * A getter and setter pair for an int slot that is stored with each line's data.
 */
package talvatra;

/**
 * Line data that records the symbol of the line's text, so that equal lines can be matched
 * quickly.
 */
public interface LineData {
    void setSlot(int slot);

    int getSlot();
}
