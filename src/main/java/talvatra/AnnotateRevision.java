package talvatra;

import org.jetbrains.annotations.Nullable;

/**
 * A revision of an annotated file.
 */
public interface AnnotateRevision extends RevisionItem {
    /**
     * Size of the file in this revision, or null when not known.
     */
    @Nullable
    Long getSize();
}
