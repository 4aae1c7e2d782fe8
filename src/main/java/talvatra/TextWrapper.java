package talvatra;

import java.util.StringTokenizer;

/**
 * Applies soft-linewraps to text.
 */
public class TextWrapper {
  private final int minWidth;
  private final int idealWidth;
  private final int maxWidth;
  private final String lineSeparator;

  /**
   * Convenience method. Splits a long string into lines of about the given width (plus or minus 5 characters).
   *
   * @param s     The string to wrap.
   * @param width The width at which the lines should be wrapped.
   * @return the wrapped string.
   * @see #TextWrapper
   */
  public static String wrapAt(final String s, final int width) {
    // The interval is width-5 to width+5, so width below 5 gives a negative minimum and fails the
    // constructor check. Example: 72 gives 67..77.
    return new TextWrapper(width-5, width, width+5).wrap(s);
  }

  /**
   * Convenience method. Splits a long string into lines of about the ideal width.
   *
   * @param s        The string to wrap.
   * @param idealWidth  The ideal width at which the lines should be wrapped.
   * @param maxWidth The maximum width at which the lines should be wrapped.
   * @return the wrapped string.
   * @see #TextWrapper
   */
  public static String wrapBetween(String s, int idealWidth, int maxWidth) {
    // The minimum mirrors the maximum around the ideal width. Example: ideal 70, max 80 gives a
    // minimum of 60.
    return new TextWrapper(idealWidth-(maxWidth-idealWidth), idealWidth, maxWidth).wrap(s);
  }

  /**
   * Always empty here, so isBreakChar is false for every character and never blocks a break.
   */
  private String breakChars = "";

  public TextWrapper(final int minWidth, final int idealWidth, final int maxWidth) {
    this(minWidth, idealWidth, maxWidth, "\n");
  }

  /**
   * Creates a wrapper. The wrapper defines an interval in which lines are allowed to compromize.
   *
   * @param minWidth   The length below which lines are not wrapped at soft separators.
   * @param idealWidth The length at which lines should by tried to be wrapped. Soft separators are used if found.
   * @param maxWidth   The maximal allowed length of the wrapped lines.
   */
  private TextWrapper(final int minWidth, final int idealWidth, final int maxWidth, final String lineSeparator) {
    // Requires 0 <= minWidth <= idealWidth <= maxWidth.
    Log2.assertTrue(minWidth >= 0 && idealWidth >= minWidth && maxWidth >= idealWidth);
    this.minWidth = minWidth;
    this.idealWidth = idealWidth;
    this.maxWidth = maxWidth;
    this.lineSeparator = lineSeparator;
  }

  /**
   * Any exception while wrapping is logged and the unwrapped text is returned, so callers never
   * see a failure.
   */
  public String wrap(String text) {
    try {
      return wrapLines(text);
    } catch (final Exception e) {
      Log2.logError(text, e);
      return text;
    }
  }

  private boolean isPunctuation(char ch) {
    String punctuations = " .,;";
    return StringUtils.containsChar(punctuations, ch);
  }

  private boolean isBreakChar(char ch) {
    return StringUtils.containsChar(breakChars, ch);
  }

  /**
   * At a breakpoint, the break char is at position 'pos'.
   */
  private boolean isBreakPoint(String text, int pos) {
    // Out-of-range positions read as character 0, so the first and last characters can be checked
    // without bounds errors.
    char breakChar = charAt(pos, text);
    if (isBreakChar(breakChar)) return false;
    if (!isPunctuation(breakChar)) return false;

    char previousChar = charAt(pos-1, text);
    if (isBreakChar(previousChar)) return false;
    char nextChar = charAt(pos+1, text);
    if (isBreakChar(nextChar)) return false;

    // Don't break at the decimal point of floats
    if (Character.isDigit(previousChar) && Character.isDigit(nextChar)) return false;
    return true;
  }

  private String wrapLines(final String origText) {
    // Null input yields an empty string, not null.
    if (origText == null) return "";
    String lineSeparator = "\n";
    StringBuilder wrappedText = new StringBuilder(origText.length() + 20);
    // Separators are returned as tokens too, so every newline is copied through unchanged and only
    // the text between them is wrapped.
    StringTokenizer lines = new StringTokenizer(origText, lineSeparator, true);
    while (lines.hasMoreTokens()) {
      // Get a line
      String line = lines.nextToken();
      if (line.length() == 1 && lineSeparator.indexOf(line.charAt(0)) >= 0) {
        wrappedText.append(line);
      } else {
        wrappedText.append(wrapParagraph(line));
      }
    }
    return wrappedText.toString();
  }

  /**
   * Each output line ends either at a soft break near idealWidth or, failing that, at a forced
   * cut. Lines are trimmed, so spaces at a break are dropped.
   */
  private String wrapParagraph(final String origText) {
    String text = origText;
    StringBuilder wrappedText = new StringBuilder(text.length() + 20);
    // The best regular break point so far.
    int regBreakPos = -1;
    int regBreakLen = -1;
    // The last break point below the minimal width.
    int hardBreakPos = -1;
    // The current position in the string (used as len).
    int pos = 0;
    boolean firstLineAdded = false;
    while (text.length() > 0) {
      pos++;
      // Don't break here if the current position isn't a break point and
      // the line is not yet at the end of the origText.
      if (pos < text.length() && pos >= 1 && !isBreakPoint(text, pos - 1)) continue;
      int len = pos;
      int breakPos = -1;
      // Candidates shorter than minWidth are only remembered as fallbacks for an overlong line.
      if (len < minWidth) {
        hardBreakPos = pos;
      } else if (len > maxWidth) {
        if (regBreakPos == -1) {
          if (hardBreakPos >= 0) breakPos = hardBreakPos;
          else breakPos = maxWidth;
        } else {
          breakPos = regBreakPos;
        }
      } else if (regBreakPos != -1 && len >= idealWidth) {
        // Picks whichever candidate is closer to idealWidth. On a tie the later one wins. Example:
        // ideal 70, earlier 66, current 73 chooses 73.
        if (Math.abs(regBreakLen - idealWidth) < Math.abs(len - idealWidth)) {
          breakPos = regBreakPos;
        } else {
          breakPos = pos;
        }
      } else {
        // Between minWidth and idealWidth, each later candidate replaces the earlier one.
        regBreakPos = pos;
        regBreakLen = len;
      }
      if (breakPos == -1) continue;
      // Never break after the end of the origText.
      breakPos = Math.min(breakPos, text.length());
      // Get the line that ends at the newly determined break point.
      if (firstLineAdded) wrappedText.append(lineSeparator);
      firstLineAdded = true;
      String line = text.substring(0, breakPos);
      // Add the line to the buffer.
      wrappedText.append(line.trim());
      // Cut the line from the text.
      text = text.substring(breakPos);
      // Reset the 'global' variables for the next run.
      pos = 0;
      regBreakPos = -1;
      regBreakLen = -1;
      hardBreakPos = -1;
    }
    return wrappedText.toString();
  }

  private static char charAt(int pos, String text) {
    if (pos < 0 || pos >= text.length()) return 0;
    return text.charAt(pos);
  }
}
