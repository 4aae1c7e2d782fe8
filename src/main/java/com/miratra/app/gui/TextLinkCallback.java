/*
 * A LinkCallback that appends its fixed text as plain text.
 */
package com.miratra.app.gui;

import org.jetbrains.annotations.NotNull;

/**
 * A status message of plain text only, without links.
 */
public final class TextLinkCallback implements LinkCallback {
    /**
     * The empty message.
     */
    public static final TextLinkCallback DEFAULT = new TextLinkCallback("");

    @NotNull
    private final String text;

    public TextLinkCallback(@NotNull String text) {
        this.text = text;
    }

    @NotNull
    public String getText() {
        return text;
    }

    @Override
    public void handle(@NotNull ActionBuilder builder) {
        // The text is appended as it is, with no links.
        builder.append(text);
    }
}
