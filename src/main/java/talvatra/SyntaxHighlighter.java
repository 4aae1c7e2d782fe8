/*
 * Chooses a keyword set and a line comment marker from the syntax name, then styles each line on
 * request by scanning it left to right for comments, quoted strings and words. lineGetStyle is the
 * StyledText callback that builds the style ranges, and getHighlight repeats the same scan to name
 * the role at one position. attach and detach register and unregister the listener and remember
 * the widget. The prepare methods keep lineCount in step with edits, and the suspended and
 * changing flags turn both scans off.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.LineStyleEvent;
import org.eclipse.swt.custom.LineStyleListener;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The syntax highlighting of an editor for one of the syntaxes of SyntaxRegistry: keywords are
 * shown bold, string literals and line comments in their own colours. It works line by line, so
 * comments spanning several lines are not recognised.
 * <p>
 * The editor tells it of every edit before the edit is applied (prepareRange, prepareInsert),
 * so it can keep count of the text's lines; isConsistent checks that count against the editor
 * afterwards. While suspended (the whole text is being replaced) or while an edit is applied,
 * lines get no styles.
 */
final class SyntaxHighlighter implements LineStyleListener, HighlightSource {
    private static final String C_KEYWORDS = "auto break case char const continue default do double else enum extern "
            + "float for goto if int long register return short signed sizeof static struct switch typedef union "
            + "unsigned void volatile while";
    private static final String JAVA_KEYWORDS = "abstract boolean break byte case catch char class continue default do "
            + "double else enum extends final finally float for if implements import instanceof int interface long "
            + "new null package private protected public return short static super switch synchronized this throw "
            + "throws try void volatile while true false";

    @NotNull
    private final String syntaxName;
    @NotNull
    private final Set<String> keywords;
    private final String lineComment;
    private final boolean ignoreCase;
    /**
     * Line count derived from edits: attach sets it from the widget, and after that only
     * prepareRange and prepareInsert adjust it.
     */
    private int lineCount;
    private boolean suspended;
    private boolean changing;
    /**
     * The text of the editor attached to, null while not attached.
     */
    private StyledText widget;

    SyntaxHighlighter(@NotNull String syntaxName) {
        this.syntaxName = syntaxName;
        String words = "";
        String comment = null;
        boolean caseless = false;
        // Unknown names end with no keywords and no comment marker, so only quoted strings get
        // styled; "properties" gets a comment marker but no keywords.
        switch (syntaxName) {
            case "c":
                words = C_KEYWORDS;
                comment = "//";
                break;
            case "cpp":
                words = C_KEYWORDS + " bool catch class delete false friend inline namespace new operator private "
                        + "protected public template this throw true try using virtual";
                comment = "//";
                break;
            case "csharp":
                words = JAVA_KEYWORDS + " as base bool foreach in internal namespace object out override readonly "
                        + "ref sealed string using var virtual";
                comment = "//";
                break;
            case "java":
                words = JAVA_KEYWORDS;
                comment = "//";
                break;
            case "javascript":
                words = "break case catch class const continue default delete do else export extends false finally "
                        + "for function if import in instanceof let new null return switch this throw true try typeof "
                        + "var void while";
                comment = "//";
                break;
            case "python":
                words = "and as assert break class continue def del elif else except False finally for from global "
                        + "if import in is lambda None not or pass raise return True try while with yield";
                comment = "#";
                break;
            case "shell":
                words = "case do done elif else esac export fi for function if in local return then until while";
                comment = "#";
                break;
            case "sql":
                words = "and as by create delete drop from group having insert into join not null or order select "
                        + "set table update values where";
                comment = "--";
                // SQL words are lower-cased before lookup, so "SELECT" and "Select" both match
                // "select".
                caseless = true;
                break;
            case "properties":
                comment = "#";
                break;
            default:
                break;
        }
        // Without the empty check, an empty word list would put one empty word into the set.
        this.keywords = new HashSet<>(Arrays.asList(words.isEmpty() ? new String[0] : words.split(" ")));
        this.lineComment = comment;
        this.ignoreCase = caseless;
    }

    @NotNull
    String getSyntaxName() {
        return syntaxName;
    }

    @NotNull
    String getName() {
        return getSyntaxName();
    }

    void setSuspended(boolean suspended) {
        // Only the flag changes. It is read by lineGetStyle and getHighlight, so lines already
        // styled keep their styles until StyledText asks for them again.
        this.suspended = suspended;
    }

    void setChanging(boolean changing) {
        this.changing = changing;
    }

    /**
     * Told before the text from (startLine, startColumn) to (endLine, endColumn) is removed.
     */
    void prepareRange(int startLine, int startColumn, int endLine, int endColumn) {
        // The number of removed line breaks is the line difference: removing from (2, 5) to (4, 0)
        // takes away two, whatever the columns.
        lineCount -= endLine - startLine;
    }

    /**
     * Told before the text is inserted at (line, column).
     */
    void prepareInsert(int line, int column, @NotNull String text) {
        lineCount += countLineBreaks(text);
    }

    /**
     * Whether the lines counted from the edits are the lines the editor has.
     */
    boolean isConsistent(@NotNull SyntaxTextEditor editor) {
        return lineCount == editor.getTextWidget().getLineCount();
    }

    private static int countLineBreaks(String text) {
        int count = 0;
        for (int i = 0; i < text.length(); i++) {
            final char c = text.charAt(i);
            // A CR LF pair counts once, and so does a lone LF or a lone CR. For a, CR, LF, b, CR,
            // c, LF, the CR at index 1 is skipped because LF follows, and the LF at 2, the CR at 4
            // and the LF at 6 give 3.
            if (c == '\n' || c == '\r' && (i + 1 == text.length() || text.charAt(i + 1) != '\n')) {
                count++;
            }
        }
        return count;
    }

    /**
     * Starts highlighting the editor's text.
     */
    void attach(@NotNull SyntaxTextEditor editor) {
        final StyledText text = editor.getTextWidget();
        // A disposed widget is left alone: no listener is added, and widget keeps its earlier
        // value.
        if (!text.isDisposed()) {
            // Counting restarts from the widget here, so edits made before attach do not affect
            // isConsistent.
            lineCount = text.getLineCount();
            widget = text;
            text.addLineStyleListener(this);
            text.redraw();
        }
    }

    /**
     * Stops highlighting the editor's text; does nothing when it was not attached.
     */
    void detach(@NotNull SyntaxTextEditor editor) {
        final StyledText text = editor.getTextWidget();
        if (!text.isDisposed()) {
            text.removeLineStyleListener(this);
        }
        // widget is cleared even when the text is disposed, which switches getHighlight off.
        widget = null;
    }

    /**
     * The role of the character at index of the line, found the way lineGetStyle finds its styles;
     * null for plain text and while not attached, suspended or changing.
     */
    @Override
    @Nullable
    public SyntaxStyle getHighlight(int line, int index) {
        if (widget == null || widget.isDisposed() || suspended || changing) {
            return null;
        }
        // line is a widget line index; the scan starts at column 0, so a quote or comment marker
        // before index decides its role.
        final String text = widget.getLine(line);
        int i = 0;
        // Tokens are skipped whole until one covers index. A token that starts after index ends
        // the loop, so spaces and operators give null, and so does an index past the line end.
        while (i <= index && i < text.length()) {
            final char c = text.charAt(i);
            if (lineComment != null && text.startsWith(lineComment, i)) {
                return SyntaxStyle.COMMENT;
            }
            int end = i + 1;
            if (c == '"' || c == '\'') {
                while (end < text.length() && text.charAt(end) != c) {
                    // A backslash skips the next character, so an escaped quote does not close the
                    // literal; an unclosed literal runs to the line end.
                    end += text.charAt(end) == '\\' ? 2 : 1;
                }
                end = Math.min(end + 1, text.length());
                // Example: in x = "a\"b"; the literal starts at 4, the escape at 6 jumps to 8, the
                // closing quote is at 9 and end becomes 10, so index 6 is STRING.
                if (index < end) {
                    return SyntaxStyle.STRING;
                }
            } else if (Character.isJavaIdentifierStart(c)) {
                while (end < text.length() && Character.isJavaIdentifierPart(text.charAt(end))) {
                    end++;
                }
                final String word = text.substring(i, end);
                if (index < end) {
                    // Words that are not keywords give null, not IDENTIFIER, so this method
                    // returns only COMMENT, STRING, KEYWORD or null.
                    return keywords.contains(ignoreCase ? word.toLowerCase() : word) ? SyntaxStyle.KEYWORD : null;
                }
            }
            i = end;
        }
        return null;
    }

    @Override
    public void lineGetStyle(LineStyleEvent event) {
        // Returning early means this listener sets no styles for the line.
        if (suspended || changing) {
            return;
        }
        final String line = event.lineText;
        // Colours come from the display's system colours and are fixed per role: dark green for
        // comments, dark red for strings and dark blue bold for keywords.
        final Display display = ((StyledText) event.widget).getDisplay();
        final List<StyleRange> styles = new ArrayList<>();
        int i = 0;
        while (i < line.length()) {
            final char c = line.charAt(i);
            if (lineComment != null && line.startsWith(lineComment, i)) {
                // event.lineOffset turns the column into a document offset; the comment covers the
                // rest of the line, so the scan stops here.
                styles.add(new StyleRange(event.lineOffset + i, line.length() - i,
                        display.getSystemColor(SWT.COLOR_DARK_GREEN), null));
                break;
            }
            if (c == '"' || c == '\'') {
                int end = i + 1;
                while (end < line.length() && line.charAt(end) != c) {
                    end += line.charAt(end) == '\\' ? 2 : 1;
                }
                end = Math.min(end + 1, line.length());
                styles.add(new StyleRange(event.lineOffset + i, end - i, display.getSystemColor(SWT.COLOR_DARK_RED), null));
                i = end;
                continue;
            }
            // A digit is not a word start, so in "1in" the scan steps over 1 alone and then reads
            // "in" as a word, which python styles as a keyword.
            if (Character.isJavaIdentifierStart(c)) {
                int end = i + 1;
                while (end < line.length() && Character.isJavaIdentifierPart(line.charAt(end))) {
                    end++;
                }
                final String word = line.substring(i, end);
                if (keywords.contains(ignoreCase ? word.toLowerCase() : word)) {
                    styles.add(new StyleRange(event.lineOffset + i, end - i,
                            display.getSystemColor(SWT.COLOR_DARK_BLUE), null, SWT.BOLD));
                }
                i = end;
                continue;
            }
            i++;
        }
        // Ranges come out in increasing, non-overlapping order because the scan only moves
        // forward.
        event.styles = styles.toArray(new StyleRange[0]);
    }
}
