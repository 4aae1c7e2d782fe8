/*
 * Wraps a stream so that every write call reaches it and is flushed at once.
 */
package talvatra;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Passes every write straight through and flushes after it, so what was written is on disk even
 * if the application stops right after.
 */
final class FlushingOutputStream extends FilterOutputStream {

  FlushingOutputStream(OutputStream out) {
    super(out);
  }

  @Override
  public void write(int b) throws IOException {
    out.write(b);
    out.flush();
  }

  @Override
  public void write(byte[] b, int off, int len) throws IOException {
    // Overriding this keeps an array write as one write and one flush; the inherited version would
    // write and flush byte by byte.
    out.write(b, off, len);
    out.flush();
  }
}
