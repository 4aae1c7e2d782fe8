/*
 * Closed set of the three line separators, each a single shared instance, with lookup by exact
 * string and writing to a Writer.
 */
package talvatra;

import java.io.IOException;
import java.io.Writer;

import org.jetbrains.annotations.NotNull;

public final class LineSeparator {
  public static final LineSeparator CR = new LineSeparator("\r");
  public static final LineSeparator CRLF = new LineSeparator("\r\n");
  public static final LineSeparator LF = new LineSeparator("\n");
  /**
   * Declared after the three constants so that fromString can see them. A platform separator other
   * than these three makes class initialization fail.
   */
  public static final LineSeparator SYSTEM = fromString(Settings.lineSeparator);
  
  @NotNull
  public static LineSeparator fromString(@NotNull String separator) {
    if (LineSeparator.CR.value.equals(separator)) {
      return LineSeparator.CR;
    }
    else if (LineSeparator.CRLF.value.equals(separator)) {
      return LineSeparator.CRLF;
    }
    else if (LineSeparator.LF.value.equals(separator)) {
      return LineSeparator.LF;
    }
    else {
      throw new BugException("unsupported line separator: " + separator);
    }
  }

  private final String value;

  private LineSeparator(String value) {
    this.value = value;
  }

  public void writeTo(@NotNull Writer writer) throws IOException {
    writer.write(value);
  }
}
