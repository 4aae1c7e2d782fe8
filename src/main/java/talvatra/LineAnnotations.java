package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Per-line data shown beside the lines of one file in the compare preview (e.g. blame
 * information).
 */
public interface LineAnnotations extends StyledTextCallbacks {

    /**
     * Whether the annotations were made for the given file.
     */
    boolean appliesTo(@NotNull Object file);
}
