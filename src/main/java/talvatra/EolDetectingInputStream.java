/*
 * Wraps an input stream and feeds each chunk it reads into an EolDetector, so callers get the data
 * unchanged while line endings are tallied. Ask isDecided only after the last read, because it
 * ends detection.
 */
package talvatra;

import java.io.IOException;
import java.io.InputStream;

import org.jetbrains.annotations.NotNull;

public class EolDetectingInputStream extends InputStream {
    private final InputStream stream;
    private final EolDetector detector;

    public EolDetectingInputStream(InputStream stream) {
        super();
        this.stream = stream;
        this.detector = new EolDetector();
    }

    @Override
    public int read() throws IOException {
        byte[] buf = new byte[1];
        // Goes through the bulk read so the byte reaches the detector; masking with 0xFF turns a
        // byte such as 0xFF into 255 rather than -1, which would mean end of stream.
        return read(buf, 0, buf.length) > 0 ? buf[0] & 0xFF : -1;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        int read = stream.read(b, off, len);
        if (read > 0) {
            detector.feed(b, off, read);
        }
        return read;
    }

    @Override
    public void close() throws IOException {
        stream.close();
    }

    public boolean isDecided() {
        return detector.isDecided();
    }

    /**
     * Reads to the end in 64 KiB chunks, closes the given stream, and returns true when no two
     * kinds of line ending (LF, CRLF, lone CR) occurred, which includes input with none at all.
     */
    public static boolean isUndecided(@NotNull InputStream stream) throws IOException {
        try (EolDetectingInputStream eolStream = new EolDetectingInputStream(stream)) {
            byte[] buf = new byte[1 << 16];
            while (eolStream.read(buf, 0, buf.length) > 0) { }
            return !eolStream.isDecided();
        }
    }
}
