/*
 * A callback that receives each MissingValueException a reader hands to it.
 */
package talvatra;

public interface ErrorListener {
    void handle(MissingValueException e);
}
