/*
 * Declares an item with a name and a shared comparator ordering by name.
 */
package com.miratra.app.gui;

public interface Named {
    NamedComparator ORDER = new NamedComparator();

    String getName();
}
