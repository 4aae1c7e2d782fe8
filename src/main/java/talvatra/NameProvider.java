/*
 * Single method mapping an item to the name it is listed by.
 */
package talvatra;

/**
 * Gives the text an item is shown under when items are listed by name.
 */
public interface NameProvider {
    String getName(Object item);
}
