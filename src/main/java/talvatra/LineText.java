/*
 * Builds an unmodifiable list of line strings from a line model, a whole text or a list, and
 * answers size and get from it. Each factory copies into a new list, so later changes to the
 * source do not reach this object.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An unmodifiable snapshot of text lines, without their line separators.
 */
public class LineText implements LineList {
  @NotNull
  private final List<String> lines;

  private LineText(@NotNull List<String> lines) {
    this.lines = lines;
  }

  /**
   * The lines the model holds now; null for no model.
   */
  @Nullable
  public static LineText of(@Nullable LineModel model) {
    if (model == null) {
      return null;
    }
    List<String> lines = new ArrayList<String>(model.getLineCount());
    for (int i = 0; i < model.getLineCount(); i++) {
      lines.add(model.getLineText(i));
    }
    return new LineText(Collections.unmodifiableList(lines));
  }

  /**
   * Splits a pane's text into its lines; a line's terminator is not part of it.
   */
  @Nullable
  public static LineText of(@Nullable String text) {
    if (text == null) {
      return null;
    }
    List<String> lines = new ArrayList<String>();
    int start = 0;
    int end;
    // Only LF splits lines here. A CR ends a line only when it comes last in a segment, where
    // normalize removes it. Example: "a\r\nb" gives "a" and "b".
    while ((end = text.indexOf('\n', start)) >= 0) {
      lines.add(normalize(text.substring(start, end + 1)));
      start = end + 1;
    }
    // A text that ends in LF gets no empty last line, and the empty string gives no lines at all.
    if (start < text.length()) {
      lines.add(normalize(text.substring(start)));
    }
    return new LineText(Collections.unmodifiableList(lines));
  }

  @NotNull
  public static LineText ofLines(@NotNull List lines) {
    List<String> copy = new ArrayList<String>(lines.size());
    for (Object line : lines) {
      // Each element is cast, so an element that is not a String throws ClassCastException.
      copy.add((String) line);
    }
    return new LineText(Collections.unmodifiableList(copy));
  }

  /**
   * Whether both hold the same lines in the same order.
   */
  public static boolean same(@NotNull LineText a, @NotNull LineText b) {
    // Uses List.equals, which compares size and then each pair of strings with equals.
    return a.lines.equals(b.lines);
  }

  /**
   * The line without a trailing line separator (CR LF, LF or CR).
   */
  @NotNull
  public static String normalize(@NotNull String line) {
    int end = line.length();
    // Strips at most one LF and then at most one CR. So "x\n\n" becomes "x\n" and "x\r" becomes
    // "x".
    if (end > 0 && line.charAt(end - 1) == '\n') {
      end--;
    }
    if (end > 0 && line.charAt(end - 1) == '\r') {
      end--;
    }
    return line.substring(0, end);
  }

  @Override
  public int size() {
    return lines.size();
  }

  @Override
  public String get(int index) {
    return lines.get(index);
  }

  @Override
  public String toString() {
    return lines.size() + " lines";
  }
}
