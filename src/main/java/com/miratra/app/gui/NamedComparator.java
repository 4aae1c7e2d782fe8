/*
 * Orders Named objects by the natural String order of their names and places null objects before
 * any non-null one.
 */
package com.miratra.app.gui;

import java.util.Comparator;

public final class NamedComparator implements Comparator {

    public int compareNamed(final Named a, final Named b) {
        if (a == null && b == null) {
            return 0;
        }
        if (a == null) {
            return -1;
        }
        if (b == null) {
            return 1;
        }
        return a.getName().compareTo(b.getName());
    }

    @Override
    public int compare(final Object a, final Object b) {
        // Both arguments are cast to Named, so any other type fails with ClassCastException.
        return this.compareNamed((Named) a, (Named) b);
    }
}
