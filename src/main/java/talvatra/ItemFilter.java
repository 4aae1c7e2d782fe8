/*
 * Adapts IFilter. matches is final and only calls accepts, so subclasses implement accepts alone.
 */
package talvatra;

/**
 * Filter whose test is written against plain objects by subclasses.
 */
public abstract class ItemFilter implements IFilter {
    protected ItemFilter() {
    }

    protected abstract boolean accepts(Object value);

    @Override
    public final boolean matches(Object value) {
        return accepts(value);
    }
}
