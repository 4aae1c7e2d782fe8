/*
 * Turns a byte stream into lines and pairs two such line lists as the input of a line diff. parse
 * cuts after every line feed and wraps the lines in ParsedContent. The constructor takes a left
 * and a right result, and createSequence hands this object to a LineTokenizer that reads the lines
 * back as text.
 */
package talvatra;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Splits file content into lines after each line feed, and pairs two parsed revisions as the input
 * of a line diff. Lines are compared byte for byte (read as ISO-8859-1), so no encoding is needed.
 */
public final class RevisionFileParser implements DiffInput, LeftSequence {
    private final FileLines left;
    private final FileLines right;
    private final ParseContext cancellation = new ParseContext();

    /**
     * prefix holds bytes already taken from the stream; they come before the stream's own bytes.
     */
    @NotNull
    public static FileLines parse(@NotNull InputStream stream, @NotNull byte[] prefix) throws IOException {
        List<FileLine> lines = new ArrayList<>();
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        // The prefix goes through the same splitting as the stream, so a line may start in the
        // prefix and end in the stream.
        for (byte b : prefix) {
            addByte(b, line, lines);
        }
        byte[] buffer = new byte[8192];
        int count;
        while ((count = stream.read(buffer)) != -1) {
            for (int i = 0; i < count; i++) {
                addByte(buffer[i], line, lines);
            }
        }
        // Bytes after the last line feed form a final line without one; for "a\nb" the lines are
        // "a\n" and "b", and empty input gives no lines.
        if (line.size() > 0) {
            lines.add(new FileLine(line.toByteArray()));
        }
        return new ParsedContent(lines);
    }

    private static void addByte(byte b, ByteArrayOutputStream line, List<FileLine> lines) {
        // The line feed is written before the check, so each finished line keeps its terminator,
        // and "\r\n" leaves the carriage return inside the line.
        line.write(b);
        if (b == '\n') {
            lines.add(new FileLine(line.toByteArray()));
            line.reset();
        }
    }

    public RevisionFileParser(@NotNull FileLines left, @NotNull FileLines right) {
        this.left = left;
        this.right = right;
    }

    @NotNull
    @Override
    public ChangeBatch createSequence(@NotNull ComputeCancellationCheck cancel) throws ComputeException {
        LineTokenizer tokenizer = new LineTokenizer(this, cancel);
        return new ChangeBatch(tokenizer, new LineComparator(tokenizer));
    }

    @Override
    public int getLeftLength() {
        return left.getLineCount();
    }

    @Override
    public int getRightLength() {
        return right.getLineCount();
    }

    @NotNull
    @Override
    public String getLeftLine(int index) {
        return lineText(left, index);
    }

    @NotNull
    @Override
    public String getRightLine(int index) {
        return lineText(right, index);
    }

    @Override
    public int getLength() {
        return left.getLineCount();
    }

    @Override
    public int getWeight() {
        return right.getLineCount();
    }

    @Override
    public void check() throws ComputeCancelledException {
        cancellation.check();
    }

    private static String lineText(FileLines content, int index) {
        try {
            // ISO-8859-1 maps each byte to exactly one char, so two lines give equal strings
            // exactly when their bytes are equal.
            return new String(content.getLine(index).getText(), StandardCharsets.ISO_8859_1);
        } catch (IOException e) {
            // An IOException from the line source is rethrown unchecked as a BugException, since
            // getLeftLine and getRightLine declare no checked exceptions.
            throw new BugException(e);
        }
    }

    /**
     * The list comes from parse and is kept by no one else, so it is stored without copying.
     */
    private static final class ParsedContent implements FileLines {
        private final List<FileLine> lines;

        ParsedContent(List<FileLine> lines) {
            this.lines = lines;
        }

        @Override
        public int getLineCount() {
            return lines.size();
        }

        @Override
        public FileLine getLine(int index) {
            return lines.get(index);
        }
    }
}
