/*
 * An immutable set of three pixel distances with one shared default: gap 5, margin 10 and group
 * gap 10.
 */
package com.miratra.app.gui;

import org.jetbrains.annotations.NotNull;

/**
 * The distances between the parts of forms and dialogs, in pixels at a DPI factor of 1: the gap
 * between related controls, the gap between groups of controls and the margin at the border.
 */
public final class Spacing {
    private static final Spacing DEFAULT = new Spacing(5, 10, 10);

    @NotNull
    public static Spacing getDefault() {
        return DEFAULT;
    }

    /**
     * Public final fields, so callers read gap and margin directly and scale them themselves.
     */
    public final int gap;
    public final int margin;
    private final int groupGap;

    private Spacing(int gap, int margin, int groupGap) {
        this.gap = gap;
        this.margin = margin;
        this.groupGap = groupGap;
    }

    public int getGroupGap() {
        return groupGap;
    }
}
