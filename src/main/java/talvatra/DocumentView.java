/*
 * getLineIndices and getLineTexts are parallel arrays, and a merge can compare timestamps to find
 * out whether the document was edited in the meantime.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * A document's lines as seen by a background merge: a timestamp that changes with every edit, the
 * line ids and texts (index for index), and the line objects themselves.
 */
public interface DocumentView {
    long getTimestamp();

    boolean isDisposed();

    int getLineCount();

    Object getLine(int index);

    @NotNull
    int[] getLineIndices();

    @NotNull
    String[] getLineTexts();

    /**
     * The document itself, with the texts and the data of its lines.
     */
    @NotNull
    DiffDocument getDocument();
}
