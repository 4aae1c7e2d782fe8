/*
 * Single method mapping an element to its display text.
 */
package talvatra;

/**
 * The text an element is shown, sorted and filtered by.
 */
public interface NodeLabeler {
    String getLabel(Object element);
}
