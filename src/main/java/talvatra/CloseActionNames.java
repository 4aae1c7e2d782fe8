/*
 * Returns the fixed label text Close from a single static method.
 */
package talvatra;

public final class CloseActionNames {

    public static String getCloseLabel() {
        return "Close";
    }
}
