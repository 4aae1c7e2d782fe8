/*
 * Keeps the editor's per-line list, highlighter and listeners in step with edits to the text
 * widget. textChanging runs before the change: it records the edited range, stores the old text of
 * the affected lines in oldLines and prepares the highlighter. textChanged runs after it: it
 * resizes the per-line list by the net line count change, bumps the version, checks the
 * highlighter, and reports old and new lines to listeners. The two calls must come in pairs,
 * because oldLines carries state between them, and both do nothing unless the editor's settingText
 * is set.
 */
package talvatra;

import java.util.Collections;
import java.util.List;

import org.eclipse.swt.custom.TextChangeListener;
import org.eclipse.swt.custom.TextChangedEvent;
import org.eclipse.swt.custom.TextChangingEvent;

class TextChangeHandler implements TextChangeListener {
    private int changeStart;
    private int changeEnd;
    private int changeLastLine;
    private String[] oldLines;
    private int lineCountBefore;
    final SyntaxTextEditor editor;

    TextChangeHandler(SyntaxTextEditor editor) {
        this.editor = editor;
        // -1 matches no real line count, so the first handled change always updates the scroll
        // bars.
        this.lineCountBefore = -1;
    }

    @Override
    public void textChanging(TextChangingEvent textChangingEvent) {
        if (!this.editor.settingText) {
            return;
        }
        this.changeStart = textChangingEvent.start;
        // changeEnd is where the new text ends after the change, and i0 is where the replaced text
        // ends before it; replacing 3 characters at offset 10 with 5 gives changeEnd 15 and i0 13.
        this.changeEnd = textChangingEvent.start + textChangingEvent.newText.length();
        int i0 = this.changeStart + textChangingEvent.replaceCharCount;
        int lineAtOffset = this.editor.textWidget.getLineAtOffset(this.changeStart);
        this.changeLastLine = this.editor.textWidget.getLineAtOffset(i0);
        int offsetAtLine = i0 - this.editor.textWidget.getOffsetAtLine(this.changeLastLine);
        // No earlier textChanging may still be waiting for its textChanged.
        Log2.assertTrue(this.oldLines == null);
        this.oldLines = new String[(this.changeLastLine - lineAtOffset) + 1];
        // For each touched line, its style state is recomputed and stored and its old text is
        // kept, all before the text changes.
        for (int i1 = lineAtOffset; i1 <= this.changeLastLine; i1++) {
            Object obj = this.editor.style.computeState(i1, this.editor);
            this.editor.lines.set(i1, obj);
            this.oldLines[i1 - lineAtOffset] = this.editor.textWidget.getLine(i1);
        }
        // dirty stays true until textChanged resets it.
        this.editor.dirty = true;
        if (this.editor.highlighter != null) {
            int i2 = this.changeStart - this.editor.textWidget.getOffsetAtLine(lineAtOffset);
            // i2 is the start column on the first line. A range is prepared only when some text is
            // replaced, e.g. columns 2 to 5 of one line give (line, 2, line, 5); a pure insertion
            // at column 2 skips it.
            if (lineAtOffset < this.changeLastLine || i2 < offsetAtLine) {
                this.editor.highlighter.prepareRange(lineAtOffset, i2, this.changeLastLine, offsetAtLine);
            }
            if (textChangingEvent.newText.length() > 0) {
                this.editor.highlighter.prepareInsert(lineAtOffset, i2, textChangingEvent.newText);
            }
            this.editor.highlighter.setChanging(true);
        }
    }

    @Override
    public void textChanged(TextChangedEvent textChangedEvent) {
        if (!this.editor.settingText) {
            return;
        }
        try {
            this.editor.dirty = false;
            int lineAtOffset = this.editor.textWidget.getLineAtOffset(this.changeStart);
            int lineAtOffset2 = this.editor.textWidget.getLineAtOffset(this.changeEnd);
            int i0 = lineAtOffset2 - this.changeLastLine;
            // Added lines get null entries after the old last line, which are then filled with
            // computed states and painted, and the old last line is painted too.
            if (i0 > 0) {
                List nCopies = Collections.nCopies(i0, (Object) null);
                this.editor.lines.addAll(this.changeLastLine + 1, nCopies);
                for (int i1 = this.changeLastLine + 1; i1 < this.changeLastLine + 1 + nCopies.size(); i1++) {
                    Object obj = this.editor.style.computeState(i1, this.editor);
                    this.editor.lines.set(i1, obj);
                    this.editor.paintLine(i1);
                }
                this.editor.paintLine(this.changeLastLine);
            } else if (i0 < 0) {
                this.editor.lines.subList(lineAtOffset, lineAtOffset - i0).clear();
            }
            this.editor.incrementVersion();
            if (this.editor.highlighter != null) {
                // A failed consistency check throws BugException with the highlighter name, line
                // count, change offsets and text length, and setChanging(false) is then skipped.
                if (!this.editor.highlighter.isConsistent(this.editor)) {
                    throw new BugException(this.editor.highlighter.getName() + " " + this.editor.getLineCount() + " " + this.changeStart + " " + this.changeEnd + " " + this.editor.getLength());
                }
                this.editor.highlighter.setChanging(false);
            }
            // The indices and new text of each line from the first changed line to the new last
            // line are paired with the old texts in the LineChange.
            int i2 = (lineAtOffset2 - lineAtOffset) + 1;
            int[] iArr = new int[i2];
            String[] strArr = new String[i2];
            for (int i3 = lineAtOffset; i3 <= lineAtOffset2; i3++) {
                int i4 = i3 - lineAtOffset;
                iArr[i4] = i3;
                strArr[i4] = this.editor.textWidget.getLine(i3);
            }
            int lineCount = this.editor.textWidget.getLineCount();
            // Scroll bars are updated only when the line count differs from the previous handled
            // change.
            boolean z = lineCount != this.lineCountBefore;
            this.editor.fireLinesChanged(new LineChange(this.oldLines, iArr, strArr, false));
            for (RefreshableListener refreshableListener : (List<RefreshableListener>)this.editor.modifyListeners) {
                refreshableListener.onModified();
            }
            if (z) {
                this.editor.updateScrollBars();
            }
            this.lineCountBefore = lineCount;
        } finally {
            // oldLines is cleared even when an exception is thrown, so the next textChanging's
            // assertion holds.
            this.oldLines = null;
        }
    }

    @Override
    public void textSet(TextChangedEvent textChangedEvent) {
    }
}
