package talvatra;

import java.nio.charset.StandardCharsets;

import org.jetbrains.annotations.NotNull;

/**
 * Writes text so that every character is visible and the text stays on one line: control, non-ASCII
 * and backslash characters become escapes such as "\u00e4", or, for URLs, UTF-8 bytes in "%XX"
 * form. The escapes of the first kind are read back by unescape.
 */
public final class LogFormat {
    private static final char[] HEX = "0123456789ABCDEF".toCharArray();
    /**
     * Contains '%', so an existing escape such as "%20" passes through URL mode unchanged.
     */
    private static final String URL_CHARS = "-_.~:/?#[]@!$&'()*+,;=%";

    private LogFormat() {
    }

    @NotNull
    public static String format(@NotNull String text) {
        return escape(text, false);
    }

    @NotNull
    public static String format(@NotNull String text, boolean url) {
        return escape(text, url);
    }

    /**
     * The text with its invisible or ambiguous characters shown, for error reports.
     */
    @NotNull
    public static String describe(@NotNull String text, boolean url) {
        return escape(text, url);
    }

    @NotNull
    public static String escape(@NotNull String text, boolean url) {
        StringBuilder result = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (url) {
                // The c < 0x80 test keeps non-ASCII letters and digits out, so they are
                // percent-encoded.
                if (c < 0x80 && (Character.isLetterOrDigit(c) || URL_CHARS.indexOf(c) >= 0)) {
                    result.append(c);
                } else {
                    // A surrogate pair is encoded as one code point; a lone high surrogate at the
                    // end is encoded alone.
                    int end = Character.isHighSurrogate(c) && i + 1 < text.length() ? i + 2 : i + 1;
                    for (byte b : text.substring(i, end).getBytes(StandardCharsets.UTF_8)) {
                        // Masking each nibble with 0xF gives two hex digits even for negative
                        // bytes; "é" becomes "%C3%A9".
                        result.append('%').append(HEX[(b >> 4) & 0xF]).append(HEX[b & 0xF]);
                    }
                    // Moves past the second half of a pair; the loop's increment does the rest.
                    i = end - 1;
                }
            } else if (c == '\\') {
                result.append("\\\\");
            } else if (c < 0x20 || c > 0x7E) {
                result.append("\\u").append(HEX[(c >> 12) & 0xF]).append(HEX[(c >> 8) & 0xF]).append(HEX[(c >> 4) & 0xF]).append(HEX[c & 0xF]);
            } else {
                result.append(c);
            }
        }
        return result.toString();
    }

    /**
     * Reverses escape(text, false); a backslash not starting a known escape is kept as it is.
     */
    @NotNull
    public static String unescape(@NotNull String text) {
        // Text with no backslash is returned as the same string.
        if (text.indexOf('\\') < 0) {
            return text;
        }
        StringBuilder result = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // A backslash at the very end has no successor and is kept as it is.
            if (c == '\\' && i + 1 < text.length()) {
                char next = text.charAt(i + 1);
                if (next == '\\') {
                    result.append('\\');
                    i++;
                    continue;
                }
                if (next == 'u' && i + 6 <= text.length()) {
                    try {
                        result.append((char) Integer.parseInt(text.substring(i + 2, i + 6), 16));
                        // Together with the loop's increment this skips all six characters of the
                        // escape.
                        i += 5;
                        continue;
                    } catch (NumberFormatException ignored) {
                        // not an escape, kept as text
                    }
                }
            }
            result.append(c);
        }
        return result.toString();
    }

    @NotNull
    public static String decode(@NotNull String text) {
        return unescape(text);
    }

    @NotNull
    public static String parse(@NotNull String line) {
        return unescape(line);
    }
}
