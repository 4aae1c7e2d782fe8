/*
 * Source of text that TextBinding copies into its field.
 */
package talvatra;

public interface StringSupplier {
    String getText();
}
