/*
 * Turns a list of lines into an input stream: each openStream call joins the elements with a
 * single line feed between them and none after the last, then encodes the result as UTF-8 bytes.
 */
package talvatra;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Content held as a list of lines; read back as UTF-8 text with the lines joined by line feeds.
 */
public final class ListedContent implements InputStreamSource {
  @NotNull
  private final List lines;

  public ListedContent(@NotNull List lines) {
    this.lines = lines;
  }

  @NotNull
  @Override
  public InputStream openStream() {
    // Elements go through StringBuilder.append(Object), so each one contributes its toString text
    // and a null element becomes "null". An empty list gives an empty stream, and ["a","b"] gives
    // the three bytes a, LF, b.
    StringBuilder text = new StringBuilder();
    for (int i = 0; i < lines.size(); i++) {
      if (i > 0) {
        text.append('\n');
      }
      text.append(lines.get(i));
    }
    return new ByteArrayInputStream(text.toString().getBytes(StandardCharsets.UTF_8));
  }

  @Override
  public String toString() {
    // Reports only the count, for example "3 lines", and none of the content.
    return lines.size() + " lines";
  }
}
