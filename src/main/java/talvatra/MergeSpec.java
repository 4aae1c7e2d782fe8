package talvatra;

import org.apache.subversion.javahl.types.DiffOptions;
import org.jetbrains.annotations.NotNull;

/**
 * What to merge, the two repository locations and the depth, together with the options for
 * comparing their contents.
 */
final class MergeSpec {
    @NotNull
    private final MergeRange range;
    private final DiffOptions diffOptions;

    MergeSpec(@NotNull MergeRange range, DiffOptions diffOptions) {
        this.range = range;
        this.diffOptions = diffOptions;
    }

    @NotNull
    public MergeRange getRange() {
        return range;
    }

    public DiffOptions getDiffOptions() {
        return diffOptions;
    }
}
