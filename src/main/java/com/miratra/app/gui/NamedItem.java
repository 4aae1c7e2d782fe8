/*
 * Implements Named with a separate display label that toString returns; the one-argument
 * constructor uses the name as the label too.
 */
package com.miratra.app.gui;

public class NamedItem implements Named {
    private final String name;
    private final String label;

    public NamedItem(final String name) {
        this.name = name;
        this.label = name;
    }

    public NamedItem(final String name, final String label) {
        this.name = name;
        this.label = label;
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public String toString() {
        return this.label;
    }
}
