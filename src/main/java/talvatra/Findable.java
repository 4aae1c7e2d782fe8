package talvatra;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A view whose items a find bar searches.
 */
public interface Findable {
    /**
     * The items that match the key word, in display order; all items for a null key word.
     */
    @NotNull
    List findNodes(@Nullable String keyWord, boolean regexEnabled);

    /**
     * Whether the view can be narrowed to the matching items (forFindNext false) or can step to
     * the next match (forFindNext true).
     */
    boolean supportsFilter(boolean forFindNext);
}
