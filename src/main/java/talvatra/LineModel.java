/*
 * Reads a diff pane's lines and places blocks (ContainedItem) and moved ranges (LineRange) among
 * them. Block positions are cached: update rebuilds the cache from the current lines, and
 * invalidate or clear drop it so the positions are looked up again. Block lookups come in both int
 * and Integer forms. Per-line lookups return the moved ranges or the columns of one line.
 */
package talvatra;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The lines of a diff pane and where each block, node and moved range lies among them. Line
 * indices are zero-based; a lookup that finds nothing answers null, or -1 where an int is
 * returned.
 */
public interface LineModel {
    /**
     * True for a line index or offset that a lookup actually found.
     */
    static boolean isValid(int index) {
        // Example: -1 from a failed indexOf gives false, and 0, the first line, gives true.
        return index >= 0;
    }

    int getLineCount();

    @NotNull
    String getLine(int index);

    /**
     * The text of the line, the empty string for a line that does not exist.
     */
    @NotNull
    String getLineText(int index);

    boolean isEmpty();

    boolean contains(Object item);

    /**
     * Forgets the cached positions of the blocks, so they are looked up again.
     */
    void invalidate();

    /**
     * An int lookup, so test its result with isValid, since -1 means the block was not found.
     */
    int indexOf(@NotNull ContainedItem item);

    /**
     * Rebuilds the cached positions of the blocks from the current lines.
     */
    void update();

    /**
     * Drops the cached positions of the blocks; same as invalidate.
     */
    void clear();

    /**
     * Ordinal of the block in the list of blocks it belongs to; partners of a two-way diff have
     * the same ordinal. -1 when the block belongs to no list.
     */
    int blockOf(@NotNull ContainedItem item);

    int startLineOf(@NotNull ContainedItem item);

    /**
     * First line of the block, or null when no line belongs to it.
     */
    @Nullable
    Integer startOf(@NotNull ContainedItem item);

    /**
     * Line after the last line of the block, or null when no line belongs to it. An empty block
     * starts and ends at the line where it would be.
     */
    @Nullable
    Integer endOf(@NotNull ContainedItem item);

    int getStartLine(@NotNull ContainedItem item);

    int getEndLine(@NotNull ContainedItem item);

    int firstLineOf(@NotNull ContainedItem item);

    int lastLineOf(@NotNull ContainedItem item);

    int sizeOf(@NotNull ContainedItem item);

    /**
     * Moves the block by delta lines, for example after lines were inserted above it.
     */
    void shift(@NotNull ContainedItem item, int delta);

    /**
     * The moved ranges of the line, or null when the line has none.
     */
    @Nullable
    List getRangesAt(int line);

    @Nullable
    List getColumns(int line);

    /**
     * Offset in the text where the moved range starts, or null when no line holds it.
     */
    @Nullable
    Integer startOf(@NotNull LineRange range);

    /**
     * The end counterpart of startOf for a moved range. It answers null under the same condition.
     */
    @Nullable
    Integer endOf(@NotNull LineRange range);

    @Nullable
    Integer getStartOffset(@NotNull LineRange range);

    @Nullable
    Integer getEndOffset(@NotNull LineRange range);
}
