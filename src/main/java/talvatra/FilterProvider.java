package talvatra;

import java.util.Collection;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Maps a table's previous selection onto the rows of a rebuild.
 */
public interface FilterProvider {
    /**
     * Returns those of the models that stand for an item of the previous selection.
     */
    @NotNull
    Set filterByKeys(@NotNull Collection models, @NotNull Set selection);
}
