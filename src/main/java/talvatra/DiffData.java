/*
 * Immutable value built once per compared file for the preview. Several getters return fields of
 * other names: hasChanges gives binary, getOptions gives fileName, getMarkers gives blocks,
 * getMarkerMode gives blockMap, and the details getters give the titles. Lists and maps are handed
 * out as stored, not copied.
 */
package talvatra;

import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The result of comparing the two sides of a file for the compare preview: the lines of each side,
 * the changed blocks found between them and the labels to show. Sides whose type is unknown have
 * no lines, and then there are no blocks either.
 */
public final class DiffData {
    @Nullable
    private final Object file;
    @Nullable
    private final List leftLines;
    @Nullable
    private final List rightLines;
    @Nullable
    private final List blocks;
    @Nullable
    private final Map blockMap;
    /**
     * Never null, unlike the line lists.
     */
    @NotNull
    private final BlockKind leftKind;
    @NotNull
    private final BlockKind rightKind;
    @Nullable
    private final String fileName;
    @Nullable
    private final String leftTitle;
    private final boolean binary;
    @Nullable
    private final String rightTitle;

    /**
     * @param file     the file compared, as the preview knows it
     * @param blocks   the changed blocks; null when nothing was compared
     * @param blockMap the inner changes of each block; null when nothing was compared
     * @param binary   one of the sides is binary
     */
    public DiffData(@Nullable Object file, @Nullable List leftLines, @Nullable List rightLines, @Nullable List blocks,
                    @Nullable Map blockMap, @NotNull BlockKind leftKind, @NotNull BlockKind rightKind,
                    @Nullable String fileName, @Nullable String leftTitle, boolean binary, @Nullable String rightTitle) {
        this.file = file;
        this.leftLines = leftLines;
        this.rightLines = rightLines;
        this.blocks = blocks;
        this.blockMap = blockMap;
        this.leftKind = leftKind;
        this.rightKind = rightKind;
        this.fileName = fileName;
        this.leftTitle = leftTitle;
        this.binary = binary;
        this.rightTitle = rightTitle;
    }

    /**
     * Whether one of the sides is binary, so the preview offers to compare them as text (the
     * preview's Force Text link follows this).
     */
    public boolean hasChanges() {
        return binary;
    }

    @Nullable
    public List getLeftLines() {
        return leftLines;
    }

    @Nullable
    public List getRightLines() {
        return rightLines;
    }

    @NotNull
    public BlockKind getLeftKind() {
        return leftKind;
    }

    @NotNull
    public BlockKind getRightKind() {
        return rightKind;
    }

    @Nullable
    public String getLeftDetails() {
        // The full title of the side as passed in, not its short name.
        return leftTitle;
    }

    @Nullable
    public String getRightDetails() {
        return rightTitle;
    }

    /**
     * The name of the compared file, which decides e.g. the syntax colouring.
     */
    @Nullable
    public String getOptions() {
        // Returns fileName, not any option value.
        return fileName;
    }

    /**
     * The changed blocks, marked beside the lines.
     */
    @Nullable
    public List getMarkers() {
        return blocks;
    }

    /**
     * The inner changes of each block, which decide how a block's lines are marked.
     */
    @Nullable
    public Map getMarkerMode() {
        return blockMap;
    }
}
