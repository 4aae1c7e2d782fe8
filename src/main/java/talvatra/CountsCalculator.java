/*
 * Lets a count computation serve as a TreeBuilder: the default build passes its arguments straight
 * to computeCounts and discards the Counts it returns.
 */
package talvatra;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Collects the table items below a tree node and counts the changes found on the way.
 */
public interface CountsCalculator<T> extends TreeBuilder {
    /**
     * Adds the items below root to items and the ones to select to selected. Null for a null root.
     */
    @Nullable
    Counts computeCounts(@Nullable T root, @NotNull List items, @NotNull List selected);

    @NotNull
    @Override
    @SuppressWarnings("unchecked")
    default TreeBuildResult build(@Nullable Object selected, @NotNull List primaryItems, @NotNull List secondaryItems) {
        // The cast is unchecked because of erasure, so a selected object of the wrong type is not
        // caught at this line. The returned Counts is dropped.
        computeCounts((T) selected, primaryItems, secondaryItems);
        // Always COMPLETE, whether computeCounts found anything or returned null.
        return TreeBuildResult.COMPLETE;
    }
}
