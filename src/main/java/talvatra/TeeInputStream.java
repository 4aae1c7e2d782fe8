/*
 * Every successful read writes the same bytes to the copy stream and flushes it before returning,
 * so the copy never lags behind what the reader has received. End of stream and zero-length reads
 * write nothing. skip goes through read so skipped bytes still reach the copy.
 */
package talvatra;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Reads from an input stream and writes every byte read to a copy stream as well. Closing closes
 * both streams.
 */
public class TeeInputStream extends FilterInputStream {
    private final OutputStream copy;

    public TeeInputStream(InputStream input, OutputStream copy) {
        super(input);
        this.copy = copy;
    }

    @Override
    public int read() throws IOException {
        final int b = super.read();
        if (b != -1) {
            this.copy.write(b);
            this.copy.flush();
        }
        return b;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        // Only the count bytes actually read, starting at offset, are copied. A result of -1 or 0
        // fails the count > 0 test, so nothing is written.
        final int count = super.read(buffer, offset, length);
        if (count > 0) {
            this.copy.write(buffer, offset, count);
            this.copy.flush();
        }
        return count;
    }

    /**
     * Skipped bytes would be missing from the copy, so they are read instead.
     */
    @Override
    public long skip(long n) throws IOException {
        // Example: skip(20000) reads 8192, 8192 and then 3616 bytes. At end of stream it stops
        // early and returns fewer. For n of 0 the buffer is empty, the loop does not run and 0 is
        // returned.
        final byte[] buffer = new byte[(int) Math.min(n, 8192)];
        long skipped = 0;
        while (skipped < n) {
            // Calls this class's read, not the wrapped stream's, which is what writes the skipped
            // bytes to the copy.
            final int count = read(buffer, 0, (int) Math.min(buffer.length, n - skipped));
            if (count <= 0) {
                break;
            }
            skipped += count;
        }
        return skipped;
    }

    @Override
    public boolean markSupported() {
        // Reporting no mark support keeps callers from resetting. A reset would send replayed
        // bytes to the copy a second time.
        return false;
    }

    @Override
    public void close() throws IOException {
        // The finally block closes the copy even if closing the input throws. If both throw, the
        // copy's exception replaces the input's.
        try {
            super.close();
        } finally {
            this.copy.close();
        }
    }
}
