/*
 * Adapts an Enumeration to the Iterator interface by forwarding hasNext and next to it.
 */
package talvatra;

import java.util.Enumeration;
import java.util.Iterator;

import org.jetbrains.annotations.NotNull;

/**
 * Iterates over the elements of an enumeration; elements cannot be removed.
 */
public final class EnumerationIterator<T> implements Iterator<T> {
    private final Enumeration<? extends T> enumeration;

    public EnumerationIterator(@NotNull Enumeration<? extends T> enumeration) {
        this.enumeration = enumeration;
    }

    @Override
    public boolean hasNext() {
        return enumeration.hasMoreElements();
    }

    @Override
    public T next() {
        // Past the end, the enumeration's NoSuchElementException propagates. remove is Iterator's
        // default, which throws UnsupportedOperationException.
        return enumeration.nextElement();
    }
}
