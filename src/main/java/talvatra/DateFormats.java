/*
 * Validates, builds and normalizes date patterns for java.text date formats. createDateFormat
 * turns a pattern into a SimpleDateFormat; a rejected pattern is logged through logInvalidPattern
 * and null is returned. patternOf takes an existing format's pattern and rewrites it through
 * normalizePattern.
 */
package talvatra;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.HashSet;
import java.util.Set;

public final class DateFormats {

  /**
   * Outside quotes, each letter may form only one run, the run is at most four long, and the
   * letter must not be in reservedChars. A NUL character always fails. With no reserved letters,
   * "yyyy-MM-dd" passes, "yyyyy" fails on the fifth y, and "dd.MM.dd" fails because d starts a
   * second run.
   */
  public static boolean isValidDatePattern(String pattern, String reservedChars) {
    Set usedLetters = new HashSet();
    char lastChar = 0;
    int repetitionCount = 0;
    boolean inQuote = false;

    for (int i = 0; i < pattern.length(); i++) {
      char c = pattern.charAt(i);
      if (c == 0) {
        return false;
      }

      // A quote toggles literal mode and clears the run, so letters inside quotes are skipped and
      // a letter just after a quote starts a new run.
      if (c == '\'') {
        inQuote = !inQuote;
        lastChar = 0;
        repetitionCount = 0;
        continue;
      }

      if (!inQuote && Character.isLetter(c)) {
        if (StringUtils.containsChar(reservedChars, c)) {
          return false;
        } else if (c == lastChar) {
          repetitionCount++;
          if (repetitionCount > 4) {
            return false;
          }
        } else {
          lastChar = c;
          repetitionCount = 1;
          if (!usedLetters.add(new Character(c))) {
            return false;
          }
        }
      }
    }
    return true;
  }

  /**
   * Returns null both for a null pattern and for one that SimpleDateFormat rejects; the rejection
   * is logged, not thrown.
   */
  public static DateFormat createDateFormat(String pattern) {
    DateFormat result = null;
    if (pattern != null) {
      try {
        result = new SimpleDateFormat(pattern);
      } catch (IllegalArgumentException e) {
        logInvalidPattern(pattern, e);
      }
    }

    return result;
  }

  /**
   * Normalizes the number formats used in the given pattern.
   *
   * @param pattern             the pattern to be normalized.
   * @param keepAdditionalYears whether the year should be shown
   *                            with four digits.
   */
  public static String normalizePattern(String pattern, boolean keepAdditionalYears) {
    final StringBuilder ret = new StringBuilder(30);

    final int length = pattern.length();
    for (int i = 0; i < length; i++) {
      final char c = pattern.charAt(i);
      // The first occurrence of each letter is written as two copies, or four for y with
      // keepAdditionalYears. Later occurrences are dropped once the letter is already in the
      // output. For example, "d.M.yyyy" gives "dd.MM.yy", or "dd.MM.yyyy" with
      // keepAdditionalYears. Quotes get no special handling.
      if (StringUtils.containsChar("dMyHhKkms", c)) {
        if (!StringUtils.bufferContainsChar(ret, c)) {
          // If we need to show more than two character for the year
          // then use hardcoded 4-digit format, otherwise use 2-digit.
          if (keepAdditionalYears && c == 'y') {
            ret.append(c);
            ret.append(c);
          }
          ret.append(c);
          ret.append(c);
        }
      } else {
        ret.append(c);
      }
    }
    return ret.toString();
  }

  /**
   * Any format other than SimpleDateFormat returns maxDatePart unchanged, which may be null.
   * Otherwise a four-digit year is kept when maxDatePart contains "yyy", as "dd.MM.yyyy" does.
   */
  public static String patternOf(DateFormat dateFormat, String maxDatePart) {
    String pattern = maxDatePart;
    if (dateFormat instanceof SimpleDateFormat) {
      final SimpleDateFormat format = (SimpleDateFormat) dateFormat;
      pattern = DateFormats.normalizePattern(format.toPattern(), maxDatePart != null && maxDatePart.contains("yyy"));
    }
    return pattern;
  }

  public static void logInvalidPattern(String pattern, IllegalArgumentException nested) {
    Logger2 log = Loggers.getLogger("sm.settings.date");
    log.error("Invalid date-pattern '" + pattern + "'", nested);
  }

  public static DateFormat wrapFormat(DateFormat dateFormat) {
    return new SynchronizedDateFormat(dateFormat);
  }
}
