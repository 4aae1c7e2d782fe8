/*
 * Wraps the filter that NameFilter.create builds from the labeler and forwards the name and every
 * filter call to it unchanged, so its matching is exactly that filter's.
 */
package talvatra;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The name filter of a table column: matches elements by the text the column's labeler gives them.
 */
public final class ColumnProxy implements ColumnFilter {
    private final ColumnFilter nameFilter;

    private ColumnProxy(@NotNull NodeLabeler labeler) {
        this.nameFilter = NameFilter.create(labeler);
    }

    @NotNull
    public static ColumnProxy of(@NotNull NodeLabeler labeler) {
        return new ColumnProxy(labeler);
    }

    @NotNull
    public static ColumnProxy create(@NotNull NodeLabeler labeler) {
        // Does the same as of: each call builds a new proxy with its own name filter.
        return of(labeler);
    }

    @NotNull
    @Override
    public String getName() {
        return nameFilter.getName();
    }

    @NotNull
    @Override
    public List filter(@NotNull List elements, @Nullable String pattern, boolean anywhere, @Nullable Workspace workspace) {
        return nameFilter.filter(elements, pattern, anywhere, workspace);
    }
}
