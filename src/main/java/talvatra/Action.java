/*
 * A single operation with no arguments and no result, run by calling perform.
 */
package talvatra;

public interface Action {
    void perform();
}
