/*
 * Static helpers that rewrite label text for display and for matching: one drops mnemonic markers
 * character by character, the other brings strings to Unicode composed form.
 */
package com.miratra.app.gui;

import java.text.Normalizer;

import org.jetbrains.annotations.NotNull;

/**
 * Text conversions for display and matching.
 */
public final class TextUtils {
    private TextUtils() {
    }

    /**
     * Removes the mnemonic markers of a label: a single '&amp;' is dropped, '&amp;&amp;' becomes '&amp;'.
     */
    @NotNull
    public static String filterAccelerators(@NotNull String text) {
        final StringBuilder result = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            final char c = text.charAt(i);
            if (c == '&') {
                // A doubled marker keeps one '&' and skips the second, so it can't start a new
                // pair; e.g. "Save && E&xit" becomes "Save & Exit", and a lone trailing '&' is
                // dropped because nothing follows it.
                if (i + 1 < text.length() && text.charAt(i + 1) == '&') {
                    result.append('&');
                    i++;
                }
                continue;
            }
            result.append(c);
        }
        return result.toString();
    }

    /**
     * The composed (NFC) form, so names taken from the file system in decomposed form match typed ones.
     */
    @NotNull
    public static String normalize(@NotNull String text) {
        return Normalizer.normalize(text, Normalizer.Form.NFC);
    }
}
