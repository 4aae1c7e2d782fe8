package talvatra;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Builds the table items of the object selected in a table view's tree.
 */
public interface TreeBuilder {
    /**
     * Adds the items of the selected object to primaryItems (always shown) and secondaryItems
     * (shown only while a filter pattern is set, for example the items of sub directories).
     *
     * @param selected the value of the highlighted tree node, or null when nothing is highlighted
     */
    @NotNull
    TreeBuildResult build(@Nullable Object selected, @NotNull List primaryItems, @NotNull List secondaryItems);
}
