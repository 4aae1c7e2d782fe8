/*
 * Interface for a two-argument test of whether two objects count as the same.
 */
package talvatra;

/**
 * Decides whether two values count as the same.
 */
public interface Equivalence {
    boolean equivalent(Object a, Object b);
}
