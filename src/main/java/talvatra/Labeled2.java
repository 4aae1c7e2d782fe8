/*
 * Exposes a text label for an object.
 */
package talvatra;

public interface Labeled2 {
    String getLabel();
}
