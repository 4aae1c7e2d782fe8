package talvatra;

import org.jetbrains.annotations.Nullable;

/**
 * A revision of an annotated file.
 */
public interface AnnotateRevision extends RevisionItem {
    /**
     * The revision number, the short form the annotate window shows, or null when not known.
     */
    @Nullable
    Long getSize();
}
