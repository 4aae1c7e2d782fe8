/*
 * Immutable pair of a ComparisonSpec and the DiffOptions for comparing contents; both are fixed at
 * construction and returned as given.
 */
package talvatra;

import org.apache.subversion.javahl.types.DiffOptions;
import org.jetbrains.annotations.NotNull;

/**
 * What to merge, the two repository locations, the depth and whether ancestry is ignored, together with the options for
 * comparing their contents.
 */
final class MergeSpec {
    @NotNull
    private final ComparisonSpec range;
    /**
     * Unlike range, this carries no NotNull annotation, so callers must allow a null value.
     */
    private final DiffOptions diffOptions;

    MergeSpec(@NotNull ComparisonSpec range, DiffOptions diffOptions) {
        this.range = range;
        this.diffOptions = diffOptions;
    }

    @NotNull
    public ComparisonSpec getRange() {
        return range;
    }

    public DiffOptions getDiffOptions() {
        return diffOptions;
    }
}
