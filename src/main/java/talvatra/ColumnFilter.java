/*
 * Declares a named filter over a list of elements. Callers pass the pattern and how it may match,
 * and get back the matching elements in the order they came.
 */
package talvatra;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One way of matching the table's items against the quick-filter pattern; a table view offers
 * its filters as toggle actions, named by getName.
 */
public interface ColumnFilter {
    @NotNull
    String getName();

    /**
     * Returns the elements that match the pattern, in their input order; a null pattern matches
     * everything.
     *
     * @param anywhere whether the pattern may match anywhere in a text rather than at its start
     * @param workspace supplies the matcher source, or null for the default one
     */
    @NotNull
    List filter(@NotNull List elements, @Nullable String pattern, boolean anywhere, @Nullable Workspace workspace);
}
