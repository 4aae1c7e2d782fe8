/*
 * Formats the label part of a details line, e.g. "Size" is appended in bold as "Size: ", after
 * which the caller appends the value.
 */
package com.miratra.common.gui;

import org.jetbrains.annotations.NotNull;

import com.miratra.app.gui.ActionBuilder;

/**
 * Writes the label of a "label: value" line of details.
 */
public final class LabelWriter {
    private LabelWriter() {
    }

    /**
     * Writes the label in bold, followed by a colon and a space.
     */
    public static void writeLabel(@NotNull String label, @NotNull ActionBuilder builder) {
        builder.appendBold(label + ": ");
    }
}
