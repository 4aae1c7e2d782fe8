/*
 * Reads the text one char at a time into a buffer. add flushes the buffer at each separator and
 * once more at the end of input.
 */
package talvatra;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Splits text into lines at LF, CRLF or CR, without the separators; the text after the last
 * separator is the last line, empty when the text ends with one. Empty lines are dropped when the
 * filter says so.
 */
public final class LineSplitter {
    @NotNull
    public List tokenize(@NotNull Reader reader, @NotNull TokenFilter filter) throws IOException {
        List<String> lines = new ArrayList<>();
        StringBuilder line = new StringBuilder();
        // Set after a CR so that an LF directly after it is skipped, which makes CRLF a single
        // separator.
        boolean afterCr = false;
        int c;
        // Example: "a\r\nb\n" gives "a", "b" and an empty last line, and "\r\r" gives three empty
        // lines. Empty input gives one empty line, unless the filter ignores empty lines.
        while ((c = reader.read()) != -1) {
            if (afterCr && c == '\n') {
                afterCr = false;
                continue;
            }
            afterCr = c == '\r';
            if (c == '\r' || c == '\n') {
                add(lines, line, filter);
            } else {
                line.append((char)c);
            }
        }
        add(lines, line, filter);
        return lines;
    }

    private static void add(List<String> lines, StringBuilder line, TokenFilter filter) {
        // An empty buffer is dropped only when the filter reports isIgnored. The buffer is cleared
        // in every case.
        if (line.length() > 0 || !filter.isIgnored()) {
            lines.add(line.toString());
        }
        line.setLength(0);
    }
}
