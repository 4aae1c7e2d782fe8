/*
 * Generic single-method predicate that decides whether a value is accepted.
 */
package talvatra;

/**
 * Decides whether a value passes.
 */
public interface IFilter<T> {
    boolean matches(T value);
}
