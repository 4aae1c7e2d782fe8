/*
 * Duplicates a byte stream: every write, flush and close goes first to the wrapped stream in out
 * and then to the copy, so both receive the same bytes in the same order.
 */
package talvatra;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes everything to an output stream and to a copy stream. Flushing and closing act on both.
 */
public class TeeOutputStream extends FilterOutputStream {
    private final OutputStream copy;

    public TeeOutputStream(OutputStream output, OutputStream copy) {
        super(output);
        this.copy = copy;
    }

    @Override
    public void write(int b) throws IOException {
        this.out.write(b);
        this.copy.write(b);
    }

    /**
     * This override passes the array on in one call; FilterOutputStream would otherwise write it
     * byte by byte.
     */
    @Override
    public void write(byte[] buffer, int offset, int length) throws IOException {
        this.out.write(buffer, offset, length);
        this.copy.write(buffer, offset, length);
    }

    @Override
    public void flush() throws IOException {
        this.out.flush();
        this.copy.flush();
    }

    @Override
    public void close() throws IOException {
        // super.close first flushes through the overridden flush, which reaches both streams, and
        // then closes out; the finally closes the copy even when that step throws.
        try {
            super.close();
        } finally {
            this.copy.close();
        }
    }
}
