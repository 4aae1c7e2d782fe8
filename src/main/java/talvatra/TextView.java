/*
 * Default methods map the editor operations inherited from EditableTextView onto the names that
 * the diff window's actions call, each forwarding to one inherited or declared method. A segment
 * is always a line here, so the segment methods map onto getLineCount, getOffsetAtLine,
 * getLineAtOffset and getLine. Implementers supply only the three line methods declared here plus
 * those of EditableTextView.
 */
package talvatra;

import org.eclipse.swt.graphics.Point;
import org.jetbrains.annotations.NotNull;

/**
 * The text view of a diff, merge or annotate pane: what a view group reports as its current view.
 * SyntaxTextEditor and so every pane built on it is one.
 * <p>
 * The edit and search actions of a diff window work on it under their own names: the text is
 * searched line by line (a segment is a line), edited through the selection, and the edit menu
 * entries cut, copy, paste, undo and redo. Those names call the editor's own operations.
 */
public interface TextView extends EditableTextView {
    /**
     * This count bounds the indexes that getLine and the segment methods accept.
     */
    int getLineCount();

    String getLine(int index);

    /**
     * Counted from 0, which getCurrentLine passes on unchanged.
     */
    int getCaretLine();

    /**
     * What the user may select and edit in the view: CHARACTERS for an editable text.
     */
    @NotNull
    default BlockKind getKind() {
        // getKind and getBlockKind both give getSelectionMode's result, so overriding
        // getSelectionMode changes both.
        return getSelectionMode();
    }

    @NotNull
    default BlockKind getBlockKind() {
        return getSelectionMode();
    }

    /**
     * The line of the caret, counted from 0.
     */
    default int getCurrentLine() {
        return getCaretLine();
    }

    /**
     * Cuts the selection to the clipboard.
     */
    default void cutSelection() {
        cut();
    }

    /**
     * Copies the selection to the clipboard.
     */
    default void copySelection() {
        copy();
    }

    /**
     * Pastes the clipboard over the selection.
     */
    default void pasteClipboard() {
        paste();
    }

    /**
     * Whether an undone edit can be redone.
     */
    default boolean canRedoEdit() {
        return isDirty();
    }

    /**
     * Redoes the last undone edit.
     */
    default void redoEdit() {
        redo();
    }

    /**
     * getTotalLength and getTextLength both forward to getLength, so they always agree.
     */
    default int getTotalLength() {
        return getLength();
    }

    default int getTextLength() {
        return getLength();
    }

    /**
     * The selection as start (x) and end (y) offsets.
     */
    @NotNull
    default Point getSelectionRange() {
        return getSelection();
    }

    default void setSelection(int start, int end) {
        // Forwards the same start and end offsets to select.
        select(start, end);
    }

    @NotNull
    default String getSelectedText() {
        return getSelectionText();
    }

    /**
     * Replaces the selected text with the given one.
     */
    default void replaceSelection(@NotNull String text) {
        // Goes through insertText, so the text lands where the current selection is.
        insertText(text);
    }

    /**
     * The line that holds the offset, or -1 when the offset lies outside the text.
     */
    default int findSegment(int offset) {
        return getLineAtOffset(offset);
    }

    default int getSegmentCount() {
        // Same count as getLineCount, because segments are lines.
        return getLineCount();
    }

    default int getSegmentOffset(int index) {
        return getOffsetAtLine(index);
    }

    default String getSegmentText(int index) {
        return getLine(index);
    }
}
