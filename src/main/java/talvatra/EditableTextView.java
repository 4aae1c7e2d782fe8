/*
 * Editing surface of a text view: change listeners, a version token, undo and redo, clipboard
 * commands, conversion between lines and offsets, and access to the selection.
 */
package talvatra;

import org.eclipse.swt.graphics.Point;

/**
 * A text view whose content the user can select and edit, with undo and a version that tells
 * whether an earlier state is stale.
 */
public interface EditableTextView {
    void addModifyListener(RefreshableListener listener);

    void removeModifyListener(RefreshableListener listener);

    /**
     * Expects a value taken earlier from getVersionValue and reports whether the content has moved
     * on since then.
     */
    boolean isStale(Object versionValue);

    Object getVersionValue();

    void undo();

    void redo();

    boolean canUndo();

    boolean isDirty();

    void cut();

    void copy();

    void paste();

    int getLineAtOffset(int offset);

    int getOffsetAtLine(int line);

    void gotoLine(int line);

    String getSelectionText();

    int getLength();

    Point getSelection();

    void select(int start, int end);

    void insertText(String text);

    BlockKind getSelectionMode();
}
