/*
 * Computes each value one step ahead. Subclasses implement computeNext and call setNext to offer a
 * value; returning without doing so ends iteration. next returns the held value and then
 * immediately computes the following one.
 */
package talvatra;

import java.util.Iterator;
import java.util.NoSuchElementException;

public abstract class LookaheadIterator implements Iterator {
    /**
     * Null until the first lookahead, FALSE while computing or once exhausted, TRUE when a value
     * is waiting.
     */
    private Boolean nextReady;
    private Object nextValue;

    protected abstract void computeNext();

    protected LookaheadIterator() {
    }

    public boolean hasNext() {
        if (this.nextReady == null) {
            this.advance();
        }

        return this.isReady();
    }

    public Object next() {
        if (!this.hasNext()) {
            throw new NoSuchElementException();
        } else {
            Object value = this.nextValue;
            this.advance();
            return value;
        }
    }

    public void remove() {
        throw new UnsupportedOperationException();
    }

    protected final void setNext(Object value) {
        this.nextValue = value;
        this.nextReady = Boolean.TRUE;
    }

    protected final boolean isReady() {
        return this.nextReady == Boolean.TRUE;
    }

    private void advance() {
        this.nextReady = Boolean.FALSE;
        this.computeNext();
    }
}
