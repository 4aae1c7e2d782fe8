/*
 * Row filter that accepts every node except those whose value is a RevisionEntry. The view passed
 * to the constructor is not consulted by accepts.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Picks the rows of a revisions view that are drawn across the full width: every row but the
 * revision entries, which are drawn column by column.
 */
final class TableSelectionListener implements RowFilter {
    private final RevisionsView view;

    TableSelectionListener(@NotNull RevisionsView view) {
        this.view = view;
    }

    @Override
    public boolean accepts(Object node) {
        // Every node is cast to ObjectNode2, so another node type throws ClassCastException. A
        // null value is accepted, since instanceof is false for null.
        return !(((ObjectNode2) node).getValue() instanceof RevisionEntry);
    }
}
