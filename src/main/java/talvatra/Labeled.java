/*
 * Anything that offers a text label through getLabel.
 */
package talvatra;

public interface Labeled {
    String getLabel();
}
