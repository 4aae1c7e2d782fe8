/*
 * Ties one file to at most one open BufferedRandomFile at a time: open creates the stream and
 * close releases it and clears the field. Truncate needs the store open, and delete needs it
 * closed. Subclasses reach the stream through getStream, which returns null while the store is
 * closed.
 */
package talvatra;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Wrapper around the {@link BufferedRandomFile} that captures some of the repetitive tasks.
 */
abstract class FileStore {
    private final File file;
    private BufferedRandomFile stream;

    public FileStore(File file) {
        this.file = file;
    }

    /**
     * Returns the open stream or null if the store is not open.
     */
    protected final BufferedRandomFile getStream() {
        return stream;
    }

    public final void open(boolean requiresInit, boolean editing) throws FileNotFoundException {
        // Opening twice without a close in between is rejected.
        Log2.assertTrue(stream == null);
        this.stream = new BufferedRandomFile(file, requiresInit, editing);
    }

    public final void close() throws IOException {
        Log2.requireNonNull(stream);
        try {
            stream.close();
        } finally {
            this.stream = null;
        }
    }

    public final void truncate(long length) throws IOException {
        // The file can only shrink here: a length past the current end fails instead of extending
        // the file.
        if ( length > this.stream.getLength() ) {
            throw new IOException("Trying to crop beyond file length failed.");
        }
        this.stream.truncate(length);
    }

    public final void delete() throws IOException {
        // A missing file is treated as already deleted; only a failed delete of an existing file
        // raises an error.
        Log2.assertTrue(stream == null);
        if ( !file.exists() ) {
            return;
        }
        if ( !file.delete() ) {
            throw new IOException("Could not delete file '" + file.getAbsolutePath() + "'");
        }
    }
}
