/*
 * Converts between raw and percent-encoded URL paths using one shared encoder and a byte-buffering
 * decoder. encode walks the string one character or surrogate pair at a time, copies safe ASCII
 * characters, and writes the UTF-8 bytes of everything else as uppercase %XX. decodePath collects
 * consecutive escapes into a byte buffer and turns them back into text only at a literal character
 * or at the end. validateEncoded applies the same safe set and escape test without changing
 * anything.
 */
package talvatra;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import org.jetbrains.annotations.NotNull;

/**
 * Percent-encoding of URL paths. Encoded paths keep '/' and the characters that RFC 3986 allows
 * in a path segment; every other character is written as %XX of its UTF-8 bytes.
 */
final class UrlUtil {
    /**
     * Only uppercase digits are written, so output looks like %C3, while isEscape accepts hex
     * digits in either case.
     */
    private static final String HEX = "0123456789ABCDEF";
    /**
     * Only letters and digits below 128 and these characters pass unencoded. '%' is not in the
     * list, so it is encoded unless an existing escape is kept.
     */
    private static final String SAFE_PUNCTUATION = "-._~!$&'()*+,;=:@/";

    private UrlUtil() {
    }

    /**
     * Encodes every character that is not safe in a path, '%' included. Example: "/a b/%" gives
     * "/a%20b/%25".
     */
    @NotNull
    public static String toEncodedPath(@NotNull String path) {
        return encode(path, false);
    }

    /**
     * Like toEncodedPath, but a '%' that already starts an escape ("%20") is kept, so a path that
     * is partly encoded ends up fully encoded once. Example: "/a%20b c" gives "/a%20b%20c".
     */
    @NotNull
    public static String encodePathSegments(@NotNull String path) {
        return encode(path, true);
    }

    /**
     * Fails with a malformed URL error when the path holds a character that must be encoded or a
     * '%' that is not followed by two hex digits.
     */
    public static void validateEncoded(@NotNull String path) throws TalvaTraException {
        for (int i = 0; i < path.length(); i++) {
            char c = path.charAt(i);
            if (c == '%') {
                if (!isEscape(path, i)) {
                    // Both failures carry the same numeric code.
                    throw new TalvaTraException("Malformed URL: invalid escape in path '" + path + "'", 125002);
                }
                // Skips the two hex digits just checked, so "%2F" is read as one unit.
                i += 2;
            } else if (!isSafe(c)) {
                throw new TalvaTraException("Malformed URL: path '" + path + "' contains the unencoded character '" + c + "'", 125002);
            }
        }
    }

    /**
     * Replaces each %XX escape by its byte and reads the bytes as UTF-8. A '%' that starts no valid
     * escape is kept as it is.
     */
    @NotNull
    public static String decodePath(@NotNull String path) {
        // A path without '%' has nothing to decode and is returned as the same string.
        if (path.indexOf('%') < 0) {
            return path;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream(path.length());
        StringBuilder result = new StringBuilder(path.length());
        for (int i = 0; i < path.length(); i++) {
            char c = path.charAt(i);
            if (c == '%' && isEscape(path, i)) {
                // Example: "%C3" adds the byte 12*16+3 = 195. The bytes stay buffered so that
                // "%C3%A9" decodes together as the single character é; decoding one byte at a time
                // would break it.
                bytes.write(Character.digit(path.charAt(i + 1), 16) * 16 + Character.digit(path.charAt(i + 2), 16));
                i += 2;
            } else {
                // A literal character ends a run of escapes, so the buffered bytes are written
                // first to keep the original order.
                flush(bytes, result);
                result.append(c);
            }
        }
        // Writes any escapes still buffered at the end of the path, as in "a%20".
        flush(bytes, result);
        return result.toString();
    }

    @NotNull
    public static String decode(@NotNull String path) {
        return decodePath(path);
    }

    private static String encode(String path, boolean keepEscapes) {
        StringBuilder result = new StringBuilder(path.length());
        for (int i = 0; i < path.length(); i++) {
            char c = path.charAt(i);
            // With keepEscapes, "%41" is copied as it is, while a bare "%" or "%4" falls through
            // and becomes "%25".
            if (isSafe(c) || keepEscapes && c == '%' && isEscape(path, i)) {
                result.append(c);
                continue;
            }
            int end = i + 1;
            // A surrogate pair is encoded as one code point, so a character outside the basic
            // plane yields its four UTF-8 bytes together.
            if (Character.isHighSurrogate(c) && end < path.length() && Character.isLowSurrogate(path.charAt(end))) {
                end++;
            }
            for (byte b : path.substring(i, end).getBytes(StandardCharsets.UTF_8)) {
                // The masks drop the byte's sign bits. For é, the byte -61 (0xC3) shifts to -4,
                // which masks to 12, so the output is "%C3" and then "%A9".
                result.append('%').append(HEX.charAt((b >> 4) & 0xF)).append(HEX.charAt(b & 0xF));
            }
            // Moves i to the last character just encoded, so the loop's increment continues after
            // it.
            i = end - 1;
        }
        return result.toString();
    }

    private static boolean isSafe(char c) {
        // Non-ASCII letters fail the first test, so é is always encoded even though
        // Character.isLetterOrDigit accepts it.
        return c < 128 && (Character.isLetterOrDigit(c) || SAFE_PUNCTUATION.indexOf(c) >= 0);
    }

    private static boolean isEscape(String path, int index) {
        // index + 2 must fall inside the string, so a '%' in one of the last two places never
        // counts as an escape: decoding leaves "a%2" as it is.
        return index + 2 < path.length()
                && Character.digit(path.charAt(index + 1), 16) >= 0
                && Character.digit(path.charAt(index + 2), 16) >= 0;
    }

    private static void flush(ByteArrayOutputStream bytes, StringBuilder result) {
        // Does nothing when no escape is pending, so runs of plain characters add no empty
        // strings.
        if (bytes.size() > 0) {
            result.append(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
            bytes.reset();
        }
    }
}
