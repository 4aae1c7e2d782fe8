/*
 * Splits a widget text into its plain text and its mnemonic, and can rebuild it. setSource strips
 * the marks and records the first marked character. setChar and setIndex may then change the
 * mnemonic. getResult writes the plain text back with every '&' doubled and one mark placed at the
 * index. setSource resets the key and index, so it belongs before the setters.
 */
package com.miratra.app.gui;

import org.jetbrains.annotations.NotNull;

/**
 * The mnemonic of a widget text: the text without its mnemonic marks, the mnemonic character (as
 * upper case) and its index in that text. A '&amp;' marks the mnemonic, a doubled one stands for
 * itself.
 */
public final class MnemonicInfo {
    @NotNull
    private String source = "";
    private char key;
    /**
     * -1 means no mnemonic; getResult then adds no mark, and neither does an index at or past the
     * end of the source.
     */
    private int index = -1;

    public MnemonicInfo() {
    }

    /**
     * Takes the widget text, and with it the mnemonic that the text already carries, if any.
     */
    public void setSource(@NotNull String text) {
        final StringBuilder plain = new StringBuilder(text.length());
        key = 0;
        index = -1;
        for (int i = 0; i < text.length(); i++) {
            final char c = text.charAt(i);
            // A lone '&' at the very end fails the bound check and stays as a plain character; for
            // example, "Save &" keeps its '&' and has no mnemonic.
            if (c == '&' && i + 1 < text.length()) {
                final char next = text.charAt(++i);
                // A doubled mark stands for one '&' and is never the mnemonic; only the first
                // single mark counts. For example, "&File &Edit" gives source "File Edit", key 'F'
                // and index 0.
                if (next != '&' && index < 0) {
                    key = Character.toUpperCase(next);
                    // Taken before appending, so the index points at the marked character within
                    // the plain text.
                    index = plain.length();
                }
                plain.append(next);
            } else {
                plain.append(c);
            }
        }
        source = plain.toString();
    }

    /**
     * The text without mnemonic marks; indexes refer to it.
     */
    @NotNull
    public String getSource() {
        return source;
    }

    /**
     * The mnemonic character, or 0 when there is none.
     */
    public int getKey() {
        return key;
    }

    /**
     * Only the key changes, not the index, so getKey and the mark placed by getResult can refer to
     * different characters.
     */
    public void setChar(char chr) {
        key = Character.toUpperCase(chr);
    }

    /**
     * The index in {@link #getSource()} of the character that gets the mnemonic mark.
     */
    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * The text to show: the source with its '&amp;' doubled and the mark before the mnemonic.
     */
    @NotNull
    public String getResult() {
        // Room for the source plus two extra characters; the builder grows when more '&' have to
        // be doubled.
        final StringBuilder result = new StringBuilder(source.length() + 2);
        for (int i = 0; i < source.length(); i++) {
            // The mark goes before the character at index. For example, source "A&B" with index 2
            // gives "A&&&B": the doubled '&', then the mark, then B.
            if (i == index) {
                result.append('&');
            }
            final char c = source.charAt(i);
            if (c == '&') {
                result.append('&');
            }
            result.append(c);
        }
        return result.toString();
    }
}
