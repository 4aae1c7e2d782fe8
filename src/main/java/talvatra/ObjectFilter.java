/*
 * Subclasses implement accepts to return true for each object that passes.
 */
package talvatra;

/**
 * Decides which objects pass.
 */
public abstract class ObjectFilter {
    protected abstract boolean accepts(Object obj);
}
