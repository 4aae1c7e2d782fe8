package talvatra;

import java.io.IOException;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Writes log entries as an XML document with log, logentry, paths and msg elements. create opens
 * the UTF-8 writer and the root log element, writeEntry appends one logentry per call, and endLog
 * closes the root and the stream. Calls must follow that order, because every element opened on
 * the shared XmlWriter is closed by a matching endElement.
 */
class XmlLogWriter {
    /**
     * The literal '000Z' after the milliseconds gives six fractional digits and a Z suffix. With
     * GMT set below, 1500 ms after the epoch formats as 1970-01-01T00:00:01.500000Z.
     */
    private static final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'000Z'");
    private final XmlWriter writer;
    private final boolean includePaths;

    static {
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
    }

    public static XmlLogWriter create(OutputStream out, boolean includePaths) throws IOException {
        XmlWriter xmlWriter = new XmlWriter(out, "UTF-8");
        xmlWriter.startElement("log");
        return new XmlLogWriter(xmlWriter, includePaths);
    }

    private XmlLogWriter(XmlWriter writer, boolean includePaths) {
        this.writer = writer;
        this.includePaths = includePaths;
    }

    public void writeEntry(LogEntry3 item) throws IOException {
        this.writer.startElement("logentry");
        // The revision attribute is written right after startElement, before any child element.
        this.writer.writeAttribute("revision", String.valueOf(item.getRevision()));
        String author = item.getAuthor();
        if (author != null) {
            writeElement(this.writer, "author", author);
        }

        Date date = item.getDate();
        if (date != null) {
            writeElement(this.writer, "date", formatDate(date));
        }

        List changes = item.getChangedPaths();
        // Paths are written only when includePaths is set and the list is non-empty; the list must
        // not be null, since size is called on it.
        if (this.includePaths && changes.size() > 0) {
            this.writer.startElement("paths");
            for (ChangedPath changedPath : (List<ChangedPath>) changes) {
                // The entry's own path is the base that each copy source is made relative to.
                this.writePath(changedPath, item.getPath());
            }

            this.writer.endElement();
        }

        String message = item.getMessage();
        // msg is written unconditionally, unlike author and date.
        writeElement(this.writer, "msg", message);
        this.writer.endElement();
    }

    public void endLog() throws IOException {
        try {
            this.writer.endElement();
        } finally {
            // close sits in finally, so the stream is released even if closing the root element
            // throws.
            this.writer.close();
        }

    }

    private void writePath(ChangedPath item, RepoUrl parentUrl) throws IOException {
        this.writer.startElement("path");
        NodeKind3 kind = item.getNodeKind();
        // Node kinds other than file and directory get no kind attribute.
        if (kind == NodeKind3.FILE) {
            this.writer.writeAttribute("kind", "file");
        } else if (kind == NodeKind3.DIRECTORY) {
            this.writer.writeAttribute("kind", "dir");
        }

        CopyFrom copy = item.getCopyInfo();
        if (copy != null) {
            // copyfrom-path is the copy source relative to the entry's path; requireNonNull fails
            // when that relative path is null.
            RepositoryPath from = Assertions.requireNonNull(copy.getUrl().getRelativePath(parentUrl));
            this.writer.writeAttribute("copyfrom-path", from.getPath());
            this.writer.writeAttribute("copyfrom-rev", String.valueOf(copy.getRevision()));
        }

        ChangeAction2 action = item.getAction();
        String actionText;
        // Added and copied both map to A. Any action outside the five listed here throws
        // GraphError.
        if (action == ChangeAction2.ADDED || action == ChangeAction2.COPIED) {
            actionText = "A";
        } else if (action == ChangeAction2.DELETED) {
            actionText = "D";
        } else if (action == ChangeAction2.MODIFIED) {
            actionText = "M";
        } else {
            if (action != ChangeAction2.REPLACED) {
                throw new GraphError();
            }

            actionText = "R";
        }

        this.writer.writeAttribute("action", actionText);
        // Each path's text is prefixed with a slash.
        this.writer.writeText("/" + item.getPath(), false);
        this.writer.endElement();
    }

    private static void writeElement(XmlWriter writer, String name, String text) throws IOException {
        writer.startElement(name);
        writer.writeText(text, false);
        writer.endElement();
    }

    public static String formatDate(Date date) {
        // Both a null date and the epoch instant (0 ms) give null.
        if (date != null && date.getTime() != 0L) {
            // The shared static SimpleDateFormat is not thread-safe, so every use locks on it.
            synchronized (dateFormat) {
                return dateFormat.format(date);
            }
        } else {
            return null;
        }
    }
}
