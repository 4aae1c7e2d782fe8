/*
 * Compares one element against a target the implementation holds; BinarySearch reads the sign.
 */
package talvatra;

public interface Comparison {
    int compare(Object element);
}
