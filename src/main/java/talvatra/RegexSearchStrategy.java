/*
 * Finds the next or previous regular-expression match around a cursor and returns it as a Point
 * holding start offset and length, or null when there is none.
 */
package talvatra;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.swt.graphics.Point;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RegexSearchStrategy extends TextSearcher {
  private final Pattern pattern;

  public RegexSearchStrategy(@NotNull Pattern pattern, DialogDisplayer displayer) {
    super(displayer);
    this.pattern = pattern;
  }

  @Nullable
  @Override
  public Point findMatch(String text, int cursor, boolean backward) {
    Matcher matcher = pattern.matcher(text);

    if (backward) {
      // keep the last match that starts before the cursor
      Point lastMatch = null;
      int fromIndex = 0;
      for (; matcher.find(fromIndex); ) {
        int start = matcher.start();
        int length = matcher.end() - start;
        if (cursor >= 0 && start >= cursor) {
          break;
        }
        lastMatch = new Point(start, length);
        // Restarting one character past each match start also finds overlapping matches: pattern
        // ab in abab with cursor 3 yields (0,2), then (2,2), which is returned.
        fromIndex = start + 1;
        if (fromIndex >= text.length()) {
          break;
        }
      }
      return lastMatch;
    } else {
      // without a cursor an empty match at the start is accepted as well
      boolean noCursor = cursor < 0;
      cursor = Math.max(cursor, 0);
      for (; matcher.find(cursor); cursor++) {
        int start = matcher.start();
        int length = matcher.end() - start;
        // An empty match exactly at the cursor is skipped and the search moves one character on,
        // so a repeated search does not stop at the same spot; a non-empty match at the cursor is
        // taken.
        if (start > cursor || length > 0 || noCursor) {
          return new Point(start, length);
        }
        if (cursor == text.length()) {
          break;
        }
      }
    }

    return null;
  }
}
