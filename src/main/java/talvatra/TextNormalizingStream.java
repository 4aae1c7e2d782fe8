/*
 * Normalizes line endings as it reads, keeping one byte of lookahead in a PushbackInputStream. All
 * reads go through the single-byte read, so bulk reads and skips count normalized bytes.
 */
package talvatra;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;

import org.jetbrains.annotations.NotNull;

/**
 * Passes the bytes of a text through with every line ending (CR LF, CR or LF) read as one LF, so
 * texts that differ only in line endings read the same.
 */
public final class TextNormalizingStream extends FilterInputStream {

  public TextNormalizingStream(@NotNull InputStream in) {
    super(new PushbackInputStream(in, 1));
  }

  @Override
  public int read() throws IOException {
    int c = in.read();
    if (c != '\r') {
      return c;
    }
    int next = in.read();
    // A byte after a CR that is not an LF belongs to the next read and is pushed back. -1 cannot
    // be pushed back, so at the end of input the next read reaches the end again. Example: "a\rb"
    // reads as 'a', '\n', 'b'.
    if (next != '\n' && next != -1) {
      ((PushbackInputStream) in).unread(next);
    }
    return '\n';
  }

  @Override
  public int read(byte[] b, int off, int len) throws IOException {
    if (len == 0) {
      return 0;
    }
    // Blocks until len bytes are read or the input ends, and returns -1 only when nothing was
    // read.
    int count = 0;
    while (count < len) {
      int c = read();
      if (c == -1) {
        return count == 0 ? -1 : count;
      }
      b[off + count] = (byte) c;
      count++;
    }
    return count;
  }

  @Override
  public long skip(long n) throws IOException {
    long skipped = 0;
    while (skipped < n && read() != -1) {
      skipped++;
    }
    return skipped;
  }

  @Override
  public int available() throws IOException {
    // Zero, because the wrapped stream's count would include CR bytes that this stream drops.
    return 0;
  }

  @Override
  public boolean markSupported() {
    return false;
  }

  @Override
  public synchronized void mark(int readlimit) {
  }

  @Override
  public synchronized void reset() throws IOException {
    throw new IOException("mark/reset not supported");
  }
}
