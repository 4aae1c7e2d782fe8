/*
 * Decides whether a text source looks binary by reading it one character at a time through a
 * LineSeparatorDetectingReader. findInvalidChar returns an InvalidCharInfo holding the reader's
 * position when a line gets too long or a control character appears early on, and null otherwise.
 * checkFile wraps a File in a source and turns such a result into a BinaryFileException2.
 */
package talvatra;

import java.io.File;
import java.io.IOException;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class BinaryFileDetector {

  public static final int maxLineLength = Settings.getInt("compare.text.maxLineLength", 100, 50000, 10000);

  private final int scanLimit;
  private final boolean nulOnly;

  public BinaryFileDetector(int scanLimit) {
    this(scanLimit, false);
  }

  public BinaryFileDetector(int scanLimit, boolean nulOnly) {
    this.scanLimit = scanLimit;
    this.nulOnly = nulOnly;
  }

  public InvalidCharInfo findInvalidChar(@NotNull ReaderOpener opener, @Nullable InputStreamSource source) throws IOException {
    if (opener == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    if (source == null)
      return null;
    try (LineSeparatorDetectingReader reader = new LineSeparatorDetectingReader(opener.openReader(source))) {
      int c;
      int cntChar = 0;
      int cntLine = 0;
      while ((c = reader.read()) >= 0) {
        if (c == '\n' || c == '\r') {
          cntLine = 0;
        } else {
          // Line separators reset the run, so with the default limit of 10000 the 10000th
          // non-separator character in a row gives the long-line result with a null character.
          if (++cntLine >= BinaryFileDetector.maxLineLength) {
            return new InvalidCharInfo(reader, null);
          }
        }
        // Once more than 524288 characters have been counted, scanning stops and the source counts
        // as text, even if a longer line would follow.
        if (cntChar > 512 * 1024) {
          // just stop scanning larger files
          return null;
        }
        // Control characters are checked only at positions 0 through scanLimit; after that, only
        // line length is checked.
        if (cntChar <= this.scanLimit) {
          if (this.isInvalidChar(c)) {
            return new InvalidCharInfo(reader, new Character((char) c));
          }
        }
        ++cntChar;
      }
    }
    return null;
  }

  public void checkFile(@Nullable File file, @NotNull ReaderOpener opener) throws IOException {
    if (opener == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    if (file == null) {
      return;
    }
    InvalidCharInfo result = this.findInvalidChar(opener, new FilePlistSource(file));
    if (result != null) {
      throw new BinaryFileException2(file, result);
    }
  }

  /**
   * With nulOnly, only NUL counts; otherwise any code below 9 counts, so tab, newline and carriage
   * return pass.
   */
  private boolean isInvalidChar(int c) {
    if (this.nulOnly) {
      return c == 0;
    }
    return c < 9;
  }
}
