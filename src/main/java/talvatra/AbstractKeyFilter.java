/*
 * Reduces the IFilter contract to a single accept decision that subclasses make for each value.
 */
package talvatra;

/**
 * A filter over keys that a subclass decides on; used as a sort key, the accepted keys come
 * first.
 */
abstract class AbstractKeyFilter implements IFilter {

    protected abstract boolean accept(Object key);

    @Override
    public boolean matches(Object value) {
        return accept(value);
    }
}
