/*
 * One side of a diff as line data with a version counter; an edit changes the version, so a change
 * can be seen by comparing versions.
 */
package talvatra;

import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * One side of a two-way diff: its lines, with one data entry per line.
 */
public interface DiffDocument extends StyleInfo, LineModel {
    @Override
    int getLineCount();

    void addLineListener(LineListener listener);

    boolean isDisposed();

    /**
     * Counts the edits of the side's text; changes with every edit.
     */
    long getVersion();

    /**
     * False when the side does not exist at all, as opposed to an empty text.
     */
    void setPresent(boolean present);

    /**
     * Replaces the side's content; lineData holds one entry per line of texts, and layout may be
     * null.
     */
    void update(List texts, List lineData, @Nullable StyledTextCallbacks layout);

    /**
     * Repaints the side; with changed set its redraw listeners are told that the content changed.
     */
    void refresh(boolean changed);
}
