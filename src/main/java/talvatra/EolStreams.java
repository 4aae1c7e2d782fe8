/*
 * Implements EncodingStreams by delegation: readers come unchanged from the reader opener, and
 * writers come from the writer opener. When convertLineFeeds is set, each writer is wrapped in
 * SeparatorWriter. That wrapper looks at every character and writes the LineSeparator in place of
 * each line feed. Reading never converts.
 */
package talvatra;

import java.io.FilterWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;

import org.jetbrains.annotations.NotNull;

/**
 * Reads through the given reader opener and writes through the given writer opener; when
 * converting, every line feed written is replaced by the line separator.
 */
public final class EolStreams implements EncodingStreams {
  @NotNull
  private final ReaderOpener readerOpener;
  @NotNull
  private final WriterOpener writerOpener;
  @NotNull
  private final LineSeparator separator;
  private final boolean convertLineFeeds;

  public EolStreams(@NotNull ReaderOpener readerOpener, @NotNull WriterOpener writerOpener, @NotNull LineSeparator separator, boolean convertLineFeeds) {
    this.readerOpener = readerOpener;
    this.writerOpener = writerOpener;
    this.separator = separator;
    this.convertLineFeeds = convertLineFeeds;
  }

  @NotNull
  @Override
  public Reader openReader(@NotNull InputStreamSource streamSource) throws IOException {
    return readerOpener.openReader(streamSource);
  }

  @NotNull
  @Override
  public Writer openWriter(@NotNull OutputStream outputStream) throws IOException {
    Writer writer = writerOpener.openWriter(outputStream);
    // Without conversion, the opener's writer is returned unwrapped.
    return convertLineFeeds ? new SeparatorWriter(writer, separator) : writer;
  }

  /**
   * Writes the separator in place of each '\n'.
   */
  private static final class SeparatorWriter extends FilterWriter {
    private final LineSeparator separator;

    SeparatorWriter(Writer out, LineSeparator separator) {
      super(out);
      this.separator = separator;
    }

    @Override
    public void write(int c) throws IOException {
      // A carriage return is passed through unchanged, so the input "\r\n" becomes '\r' followed
      // by the whole separator.
      if (c == '\n') {
        separator.writeTo(out);
      } else {
        out.write(c);
      }
    }

    @Override
    public void write(char[] cbuf, int off, int len) throws IOException {
      // Bulk writes go through write(int) one character at a time. Otherwise FilterWriter would
      // pass the array straight to the wrapped writer, and line feeds in it would not be replaced.
      for (int i = off; i < off + len; i++) {
        write(cbuf[i]);
      }
    }

    @Override
    public void write(String str, int off, int len) throws IOException {
      // The same per-character routing applies to strings, so write("a\nb") produces 'a', the
      // separator, then 'b'.
      for (int i = off; i < off + len; i++) {
        write(str.charAt(i));
      }
    }
  }
}
