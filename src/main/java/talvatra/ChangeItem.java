/*
 * Common interface for change items, each reporting the target it concerns.
 */
package talvatra;

public interface ChangeItem {

    ChangeTarget getPath();
}
