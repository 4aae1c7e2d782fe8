/*
 * Collects what a wiki text parser produces: plain text, the text of an open link, and a list of
 * segments. Segments are style ranges, link ranges with a tooltip, and italic comment ranges, all
 * as offsets into the text. Open ranges are tracked by styleStart and commentStart and are
 * recorded as segments when a style toggles, a comment ends or finish runs. accept hands the
 * segments to a listener in start order.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The plain text a WikiTextParser made of a wiki text, with its styled segments and links. The
 * parser appends to it as it reads; comment lines are kept and shown in italics.
 */
public final class ParseResult {
    /**
     * The plain text parsed so far.
     */
    final StringBuilder text = new StringBuilder();
    /**
     * The text of the link being read, or null outside a link.
     */
    @Nullable
    StringBuilder linkText;
    /**
     * Whether the parser is inside a comment line.
     */
    boolean inComment;

    private final List<Segment> segments = new ArrayList<>();
    private boolean bold;
    private boolean italic;
    private boolean underline;
    /**
     * Offset in text where the run of the current style flags began.
     */
    private int styleStart;
    /**
     * Offset where the open comment range began, or -1 when none is open.
     */
    private int commentStart = -1;

    /**
     * Appends read text; inside a link it belongs to the link text.
     */
    void appendText(@NotNull String value) {
        if (linkText != null) {
            linkText.append(value);
            return;
        }
        // An ended comment is closed before new text is added, so its italic range stops at the
        // current end.
        closeEndedComment();
        if (inComment && commentStart < 0) {
            commentStart = text.length();
        }
        text.append(value);
    }

    /**
     * Called for each character of a comment line before it is appended.
     */
    void handleCommentChar() {
        if (commentStart < 0) {
            commentStart = text.length();
        }
    }

    boolean isAtLineStart() {
        return text.length() == 0 || text.charAt(text.length() - 1) == '\n';
    }

    /**
     * Toggles the given style flags; the text so far keeps the old style.
     */
    void toggleStyle(boolean toggleBold, boolean toggleItalic, boolean toggleUnderline) {
        closeEndedComment();
        // The run so far is recorded with the old flags before they flip. For example, with bold
        // on from offset 0 and "ab" appended, toggling bold records [0, 2) as bold and restarts
        // the run at 2.
        closeStyle();
        bold ^= toggleBold;
        italic ^= toggleItalic;
        underline ^= toggleUnderline;
    }

    /**
     * Ends the link being read: "[target label]" shows the label with the target as its tooltip,
     * "[target]" shows the target itself.
     */
    void closeLink() {
        // Needs an open link. linkText is cleared here, so text appended afterwards goes to the
        // plain text again.
        String content = linkText.toString().trim();
        linkText = null;
        int space = content.indexOf(' ');
        String target = space > 0 ? content.substring(0, space) : content;
        String label = space > 0 ? content.substring(space + 1).trim() : content;
        int start = text.length();
        text.append(label);
        // The run restarts after the label, so the label is covered only by its link segment.
        styleStart = text.length();
        // "[]" or "[ ]" leaves an empty label and adds no segment.
        if (!label.isEmpty()) {
            segments.add(new Segment(start, text.length(), target));
        }
    }

    /**
     * Appends what the parser has not copied yet, a trailing backslash, and an unclosed link as
     * plain text, and closes the open style.
     */
    void finish(@NotNull String wikiText, int uncopiedStart, boolean endsWithBackslash) {
        if (uncopiedStart < wikiText.length()) {
            appendText(wikiText.substring(uncopiedStart));
        }
        if (endsWithBackslash) {
            appendText("\\");
        }
        if (linkText != null) {
            // linkText is cleared before appending; otherwise appendText would add the unclosed
            // text back to the link.
            String unclosed = "[" + linkText;
            linkText = null;
            appendText(unclosed);
        }
        // Leaving the comment first lets closeEndedComment record a comment that runs to the end
        // of the text.
        inComment = false;
        closeEndedComment();
        closeStyle();
    }

    @NotNull
    public String getText() {
        return text.toString();
    }

    /**
     * Passes the segments to the listener, ordered by where they start.
     */
    public void accept(@NotNull TextSegmentListener listener) {
        List<Segment> ordered = new ArrayList<>(segments);
        // List.sort is stable, so segments with the same start keep the order they were added in.
        ordered.sort(Comparator.comparingInt(segment -> segment.start));
        for (Segment segment : ordered) {
            if (segment.tooltip != null) {
                listener.onRange(segment.start, segment.end, segment.tooltip);
            } else {
                listener.onStyle(segment.start, segment.end, segment.bold, segment.italic, segment.underline);
            }
        }
    }

    private void closeStyle() {
        // A run with no flags set, or with no text, adds nothing.
        if ((bold || italic || underline) && styleStart < text.length()) {
            segments.add(new Segment(styleStart, text.length(), bold, italic, underline));
        }
        styleStart = text.length();
    }

    private void closeEndedComment() {
        if (!inComment && commentStart >= 0) {
            if (commentStart < text.length()) {
                segments.add(new Segment(commentStart, text.length(), false, true, false));
            }
            commentStart = -1;
        }
    }

    private static final class Segment {
        final int start;
        final int end;
        final boolean bold;
        final boolean italic;
        final boolean underline;
        @Nullable
        final String tooltip;

        Segment(int start, int end, boolean bold, boolean italic, boolean underline) {
            this.start = start;
            this.end = end;
            this.bold = bold;
            this.italic = italic;
            this.underline = underline;
            this.tooltip = null;
        }

        Segment(int start, int end, @NotNull String tooltip) {
            this.start = start;
            this.end = end;
            this.bold = false;
            this.italic = false;
            this.underline = false;
            this.tooltip = tooltip;
        }
    }
}
