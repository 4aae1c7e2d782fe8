/*
 * Helpers for Subversion property names, values and log messages. It converts text to and from
 * UTF-8, normalizes line ends and sorts MIME types into text and binary. Name tests go by prefix
 * or exact match; the aliases in pairs call the same method.
 */
package talvatra;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.Nullable;

/**
 * Rules for Subversion property names, property values and log messages: "svn:" properties and log
 * messages are UTF-8 text with LF line ends, and a MIME type counts as binary unless it is a text
 * type.
 */
public final class LogFlags {
    /** The revision properties fetched with every log entry. */
    public static final Set<String> DEFAULT = Collections.unmodifiableSet(new LinkedHashSet<>(Arrays.asList("svn:author", "svn:date", "svn:log")));

    private static final String SVN_PREFIX = "svn:";
    /**
     * Starts with SVN_PREFIX, so every hidden name is also an svn-internal one.
     */
    private static final String ENTRY_PREFIX = "svn:entry:";
    private static final String WC_PREFIX = "svn:wc:";
    private static final String EXTERNALS = "svn:externals";

    private LogFlags() {
    }

    /**
     * Converts CR LF and lone CR line ends to LF, as Subversion stores log messages.
     */
    public static String normalize(@Nullable String message) {
        if (message == null) {
            return null;
        }
        // CR LF is replaced first so it becomes one LF, not two; "a\r\nb\rc" becomes "a\nb\nc".
        return message.replace("\r\n", "\n").replace('\r', '\n');
    }

    public static byte[] encode(@Nullable String value) {
        // Null in gives null out; decode and the alias methods follow the same rule.
        return value != null ? value.getBytes(StandardCharsets.UTF_8) : null;
    }

    public static String decode(@Nullable byte[] value) {
        return value != null ? new String(value, StandardCharsets.UTF_8) : null;
    }

    public static byte[] toBytes(@Nullable String value) {
        return encode(value);
    }

    public static String fromBytes(@Nullable byte[] value) {
        return decode(value);
    }

    public static String toText(@Nullable byte[] value) {
        return decode(value);
    }

    public static Map copyOf(Map properties) {
        // A shallow copy; keys and values are shared with the original.
        return new HashMap(properties);
    }

    /**
     * Subversion's rule: a MIME type is binary unless it is missing, starts with "text/" or is one of
     * the two text-based X bitmap image types.
     */
    public static boolean isBinaryMimeType(@Nullable String mimeType) {
        if (mimeType == null) {
            return false;
        }
        // Trimmed and lower-cased first, so " Text/Plain " counts as text.
        String type = mimeType.trim().toLowerCase();
        // Prefix tests, so a type with parameters such as "text/plain; charset=UTF-8" is still
        // text.
        return !type.startsWith("text/") && !type.startsWith("image/x-xbitmap") && !type.startsWith("image/x-xpixmap");
    }

    public static boolean isBinaryType(@Nullable String mimeType) {
        return isBinaryMimeType(mimeType);
    }

    public static boolean checkMimeType(@Nullable String mimeType) {
        // Returns true for a binary type, like isBinaryMimeType.
        return isBinaryMimeType(mimeType);
    }

    public static boolean isTextType(@Nullable String mimeType) {
        // Null counts as text here, because isBinaryMimeType returns false for null.
        return !isBinaryMimeType(mimeType);
    }

    /**
     * Properties that Subversion itself defines ("svn:" prefix).
     */
    public static boolean isSvnInternal(@Nullable String name) {
        return name != null && name.startsWith(SVN_PREFIX);
    }

    /**
     * The values of Subversion's own properties are always UTF-8 text.
     */
    public static boolean isTextProperty(@Nullable String name) {
        return isSvnInternal(name);
    }

    /**
     * Subversion's own properties are canonicalized (line ends, value format) before they are set.
     */
    public static boolean needsCanonicalize(@Nullable String name) {
        return isSvnInternal(name);
    }

    /**
     * Entry and working-copy properties are bookkeeping of Subversion, not properties of the node.
     */
    public static boolean isHidden(@Nullable String name) {
        // Both prefixes start with "svn:", so isSvnInternal is also true for these names.
        return name != null && (name.startsWith(ENTRY_PREFIX) || name.startsWith(WC_PREFIX));
    }

    public static boolean isExternalsProperty(@Nullable String name) {
        // Exact match only; null and other "svn:" names give false.
        return EXTERNALS.equals(name);
    }
}
