package talvatra;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Null-tolerant string helpers shared by the whole application.
 */
public final class StringUtils {
  private static final String WHITESPACE = " \t\r\n\f";
  private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();
  /**
   * Width in characters that long texts are wrapped to.
   */
  private static final int WRAP_WIDTH = 80;

  private StringUtils() {
  }

  public static boolean isEmpty(@Nullable String s) {
    return s == null || s.length() == 0;
  }

  public static boolean isNotEmpty(@Nullable String s) {
    return !isEmpty(s);
  }

  /**
   * True for null, empty or whitespace-only text.
   */
  public static boolean isBlank(@Nullable String s) {
    return trimToNull(s) == null;
  }

  public static boolean hasText(@Nullable String s) {
    return !isBlank(s);
  }

  @NotNull
  public static String nullToEmpty(@Nullable String s) {
    return s != null ? s : "";
  }

  @NotNull
  public static String orEmpty(@Nullable String s) {
    return nullToEmpty(s);
  }

  @Nullable
  public static String emptyToNull(@Nullable String s) {
    return isEmpty(s) ? null : s;
  }

  @Nullable
  public static String nullIfEmpty(@Nullable String s) {
    return emptyToNull(s);
  }

  @Nullable
  public static String trim(@Nullable String s) {
    return s != null ? s.trim() : null;
  }

  @Nullable
  public static String trimToNull(@Nullable String s) {
    return emptyToNull(trim(s));
  }

  @NotNull
  public static String trimToEmpty(@Nullable String s) {
    return nullToEmpty(trim(s));
  }

  /**
   * Removes the given characters (whitespace when null) from the start and/or the end.
   */
  @Nullable
  public static String trim(@Nullable String s, @Nullable String chars, boolean start, boolean end) {
    if (s == null) {
      return null;
    }
    final String trimChars = chars != null ? chars : WHITESPACE;
    int from = 0;
    int to = s.length();
    if (start) {
      while (from < to && trimChars.indexOf(s.charAt(from)) >= 0) {
        from++;
      }
    }
    if (end) {
      while (to > from && trimChars.indexOf(s.charAt(to - 1)) >= 0) {
        to--;
      }
    }
    return s.substring(from, to);
  }

  @Nullable
  public static String strip(@Nullable String s, @Nullable String chars, boolean start, boolean end) {
    return trim(s, chars, start, end);
  }

  /**
   * Removes every whitespace character, wherever it is.
   */
  @Nullable
  public static String stripWhitespace(@Nullable String s) {
    if (s == null) {
      return null;
    }
    final StringBuilder b = new StringBuilder(s.length());
    for (int i = 0; i < s.length(); i++) {
      final char c = s.charAt(i);
      if (!Character.isWhitespace(c)) {
        b.append(c);
      }
    }
    return b.toString();
  }

  /**
   * Removes line breaks at the end, e.g. "a\nb\n" becomes "a\nb".
   */
  @Nullable
  public static String trimTrailingNewlines(@Nullable String s) {
    return trim(s, "\r\n", false, true);
  }

  /**
   * Trims and collapses each run of whitespace to one space.
   */
  @Nullable
  public static String normalizeSpace(@Nullable String s) {
    if (s == null) {
      return null;
    }
    final StringBuilder b = new StringBuilder(s.length());
    boolean space = false;
    for (int i = 0; i < s.length(); i++) {
      final char c = s.charAt(i);
      if (Character.isWhitespace(c)) {
        space = b.length() > 0;
      }
      else {
        if (space) {
          b.append(' ');
          space = false;
        }
        b.append(c);
      }
    }
    return b.toString();
  }

  /**
   * The composed (NFC) form, so text from decomposing file systems compares equal to typed text.
   */
  @Nullable
  public static String normalize(@Nullable String s) {
    if (s == null) {
      return null;
    }
    return Normalizer.isNormalized(s, Normalizer.Form.NFC) ? s : Normalizer.normalize(s, Normalizer.Form.NFC);
  }

  @NotNull
  public static String normalizeText(@Nullable String s) {
    return nullToEmpty(normalize(s));
  }

  /**
   * Text as shown in a text widget: never null, line breaks as "\n".
   */
  @NotNull
  public static String toDisplayText(@Nullable String s) {
    return nullToEmpty(s).replace("\r\n", "\n").replace('\r', '\n');
  }

  /**
   * A user name as shown: composed form, without surrounding whitespace.
   */
  @Nullable
  public static String toDisplayName(@Nullable String s) {
    return trim(normalize(s));
  }

  /**
   * The key names are sorted by: composed and lower case.
   */
  @NotNull
  public static String toSortKey(@Nullable String s) {
    return nullToEmpty(normalize(s)).toLowerCase(Locale.ROOT);
  }

  @Nullable
  public static String firstLine(@Nullable String s) {
    if (s == null) {
      return null;
    }
    for (int i = 0; i < s.length(); i++) {
      final char c = s.charAt(i);
      if (c == '\n' || c == '\r') {
        return s.substring(0, i);
      }
    }
    return s;
  }

  /**
   * Doubles each '&amp;' so that a label shows it instead of taking it as a mnemonic.
   */
  @Nullable
  public static String escapeMnemonics(@Nullable String s) {
    return s != null ? s.replace("&", "&&") : null;
  }

  @Nullable
  public static String escapeText(@Nullable String s) {
    return escapeMnemonics(s);
  }

  @Nullable
  public static String wrapText(@Nullable String s) {
    return s != null ? TextWrapper.wrapAt(s, WRAP_WIDTH) : null;
  }

  /**
   * Replaces every occurrence of the literal text.
   */
  @Nullable
  public static String replace(@Nullable String s, @NotNull String from, @NotNull String to) {
    if (s == null || from.length() == 0) {
      return s;
    }
    int index = s.indexOf(from);
    if (index < 0) {
      return s;
    }
    final StringBuilder b = new StringBuilder(s.length());
    int start = 0;
    while (index >= 0) {
      b.append(s, start, index).append(to);
      start = index + from.length();
      index = s.indexOf(from, start);
    }
    b.append(s, start, s.length());
    return b.toString();
  }

  public static boolean contains(@Nullable String s, char c) {
    return s != null && s.indexOf(c) >= 0;
  }

  public static boolean containsChar(@Nullable String s, char c) {
    return contains(s, c);
  }

  public static boolean bufferContainsChar(@NotNull CharSequence s, char c) {
    for (int i = 0; i < s.length(); i++) {
      if (s.charAt(i) == c) {
        return true;
      }
    }
    return false;
  }

  public static int countChar(@NotNull CharSequence s, char c) {
    int count = 0;
    for (int i = 0; i < s.length(); i++) {
      if (s.charAt(i) == c) {
        count++;
      }
    }
    return count;
  }

  /**
   * True when every character is c; an empty text counts as well.
   */
  public static boolean consistsOf(@NotNull String s, char c) {
    for (int i = 0; i < s.length(); i++) {
      if (s.charAt(i) != c) {
        return false;
      }
    }
    return true;
  }

  public static boolean startsWith(@NotNull String s, @NotNull String prefix) {
    return startsWith(s, prefix, false);
  }

  public static boolean startsWith(@NotNull String s, @NotNull String prefix, boolean ignoreCase) {
    return s.regionMatches(ignoreCase, 0, prefix, 0, prefix.length());
  }

  public static boolean matches(@Nullable String a, @Nullable String b) {
    return a != null && a.equals(b);
  }

  /**
   * The text with the start marker cut off its front and the end marker off its end, where they
   * stand; "'word'" becomes word and "don't" stays.
   */
  @NotNull
  public static String between(@NotNull String s, @NotNull String start, @NotNull String end) {
    final int from = s.startsWith(start) ? start.length() : 0;
    final int to = s.endsWith(end) && s.length() - end.length() >= from ? s.length() - end.length() : s.length();
    return s.substring(from, to);
  }

  /**
   * Like String.substring, but indexes beyond the text are cut to its length.
   */
  @Nullable
  public static String substring(@Nullable String s, int start, int end) {
    if (s == null) {
      return null;
    }
    final int to = Math.min(end, s.length());
    final int from = Math.min(start, to);
    return s.substring(from, to);
  }

  /**
   * Cuts the text from offset on to maxWidth characters, marking a cut with "...".
   */
  @Nullable
  public static String abbreviate(@Nullable String s, int offset, int maxWidth) {
    if (s == null) {
      return null;
    }
    final String rest = s.substring(Math.min(offset, s.length()));
    final String prefix = offset > 0 ? "..." : "";
    if (rest.length() + prefix.length() <= maxWidth) {
      return prefix + rest;
    }
    return prefix + rest.substring(0, Math.max(0, maxWidth - prefix.length() - 3)) + "...";
  }

  @NotNull
  public static String repeat(@NotNull String s, int count) {
    final StringBuilder b = new StringBuilder();
    for (int i = 0; i < count; i++) {
      b.append(s);
    }
    return b.toString();
  }

  @NotNull
  public static String appendRepeated(@NotNull String s, int count, char c) {
    return appendRepeated(new StringBuffer(s), count, c).toString();
  }

  @NotNull
  public static StringBuffer appendRepeated(@NotNull StringBuffer b, int count, char c) {
    for (int i = 0; i < count; i++) {
      b.append(c);
    }
    return b;
  }

  /**
   * Appends c to the text until it is length characters long.
   */
  @NotNull
  public static String pad(@NotNull String s, int length, char c) {
    return pad(s, 0, length, c);
  }

  /**
   * Puts c in front until the text has leftLength characters, then appends c until it has
   * rightLength characters; e.g. ("7", 3, 0, '0') gives "007".
   */
  @NotNull
  public static String pad(@NotNull String s, int leftLength, int rightLength, char c) {
    final StringBuffer b = new StringBuffer(s);
    pad(b, leftLength, rightLength, c);
    return b.toString();
  }

  public static void pad(@NotNull StringBuffer b, int leftLength, int rightLength, char c) {
    while (b.length() < leftLength) {
      b.insert(0, c);
    }
    while (b.length() < rightLength) {
      b.append(c);
    }
  }

  /**
   * Puts c in front until the text is length characters long.
   */
  @NotNull
  public static String padLeft(@NotNull String s, int length, char c) {
    return pad(s, length, 0, c);
  }

  @NotNull
  public static String padLeft(@NotNull String s, int leftLength, int rightLength, char c) {
    return pad(s, leftLength, rightLength, c);
  }

  /**
   * The value in hexadecimal with at least the given number of digits.
   */
  @NotNull
  public static String formatNumber(int value, int digits) {
    return padLeft(Integer.toHexString(value), digits, '0');
  }

  public static void appendHex(int value, int digits, @NotNull StringBuilder b) {
    appendHex(value, digits, false, b);
  }

  /**
   * Appends the lowest digits*4 bits of value as hex digits, so a negative byte gives two digits.
   */
  public static void appendHex(int value, int digits, boolean upperCase, @NotNull StringBuilder b) {
    for (int shift = (digits - 1) * 4; shift >= 0; shift -= 4) {
      final char c = HEX_DIGITS[(value >> shift) & 0xF];
      b.append(upperCase ? Character.toUpperCase(c) : c);
    }
  }

  @NotNull
  public static StringBuilder appendHex(@NotNull byte[] bytes, @NotNull StringBuilder b) {
    for (byte value : bytes) {
      appendHex(value, 2, b);
    }
    return b;
  }

  @NotNull
  public static String encodeUrl(@NotNull String s) {
    try {
      return URLEncoder.encode(s, "UTF-8");
    }
    catch (UnsupportedEncodingException e) {
      throw new BugException(e);
    }
  }

  /**
   * Splits at any of the delimiter characters, dropping empty parts; with returnDelimiters each
   * delimiter is a part of its own.
   */
  @NotNull
  public static List<String> split(@Nullable String s, @NotNull String delimiters, boolean returnDelimiters) {
    final List<String> parts = new ArrayList<String>();
    if (s == null) {
      return parts;
    }
    final StringTokenizer tokenizer = new StringTokenizer(s, delimiters, returnDelimiters);
    while (tokenizer.hasMoreTokens()) {
      parts.add(tokenizer.nextToken());
    }
    return parts;
  }

  @NotNull
  public static List<String> split(@Nullable String s, @NotNull String delimiters) {
    return split(s, delimiters, false);
  }

  /**
   * Splits into lines.
   */
  @NotNull
  public static List<String> split(@Nullable String s, boolean returnDelimiters) {
    return split(s, "\r\n", returnDelimiters);
  }

  @NotNull
  public static List<String> tokenize(@Nullable String s, @NotNull String delimiters, boolean returnDelimiters) {
    return split(s, delimiters, returnDelimiters);
  }

  @NotNull
  public static String join(@NotNull String first, @NotNull String separator, @NotNull String second) {
    if (first.length() == 0) {
      return second;
    }
    if (first.endsWith(separator)) {
      return first + second;
    }
    return first + separator + second;
  }

  /**
   * Bug ids separated by commas, whitespace or line breaks, as one comma separated line.
   */
  @NotNull
  public static String toCommaSeparated(@Nullable String s) {
    return joinParts(split(s, ",;" + WHITESPACE), ", ");
  }

  /**
   * Bug ids separated by commas, whitespace or line breaks, one per line.
   */
  @NotNull
  public static String toLineSeparated(@Nullable String s) {
    return joinParts(split(s, ",;" + WHITESPACE), "\n");
  }

  public static void appendAll(@NotNull Collection items, @NotNull StringBuilder b) {
    appendJoined(items, b);
  }

  public static void appendList(@NotNull Collection items, @NotNull StringBuilder b) {
    appendJoined(items, b);
  }

  /**
   * Appends the items separated by ", ".
   */
  public static void appendJoined(@NotNull Collection items, @NotNull StringBuilder b) {
    for (Iterator it = items.iterator(); it.hasNext(); ) {
      b.append(it.next());
      if (it.hasNext()) {
        b.append(", ");
      }
    }
  }

  public static void appendNames(@NotNull Collection items, @NotNull StringBuilder b, @NotNull NameProvider names) {
    for (Iterator it = items.iterator(); it.hasNext(); ) {
      b.append(names.getName(it.next()));
      if (it.hasNext()) {
        b.append(", ");
      }
    }
  }

  private static String joinParts(List<String> parts, String separator) {
    final StringBuilder b = new StringBuilder();
    for (String part : parts) {
      if (b.length() > 0) {
        b.append(separator);
      }
      b.append(part);
    }
    return b.toString();
  }
}
