/*
 * Reads a whole file in read. The opener decodes the file's bytes, a separator-detecting reader
 * wraps the result, and LineSplitter cuts the text into lines with an EmptyTokenFilter. The lines
 * and the detected separator kind are stored together and stay fixed afterwards.
 */
package talvatra;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.Reader;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The lines of a file, read through an encoding-aware opener, and the kind of line separator the
 * file uses.
 */
public final class LineSource {
    private final List lines;
    private final LineSeparatorKind format;

    private LineSource(List lines, LineSeparatorKind format) {
        this.lines = lines;
        this.format = format;
    }

    @NotNull
    public static LineSource read(@NotNull File file, @NotNull ReaderOpener opener) throws IOException {
        // The lambda is the InputStreamSource, so the file is opened only when the opener calls
        // it. Both readers are closed when the block ends, even when reading fails.
        try (Reader reader = opener.openReader(() -> new FileInputStream(file));
             LineSeparatorDetectingReader detecting = new LineSeparatorDetectingReader(reader)) {
            List lines = new LineSplitter().tokenize(detecting, new EmptyTokenFilter());
            // The separator is requested after tokenize has read to the end and before the readers
            // are closed.
            return new LineSource(lines, detecting.getSeparator());
        }
    }

    @NotNull
    public List getLines() {
        // Each call wraps the stored list in a new read-only view.
        return Collections.unmodifiableList(lines);
    }

    public String getLine(int index) {
        return (String)lines.get(index);
    }

    @NotNull
    public LineSeparatorKind getFormat() {
        return format;
    }
}
