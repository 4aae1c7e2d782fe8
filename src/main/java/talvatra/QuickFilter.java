/*
 * Table panel that fills the table from the view's primaryItems and secondaryItems, running both
 * through the view's active filter with the typed pattern. Primary matches come first. Secondary
 * items follow only when a pattern is set, and they are flagged as secondary rows only when at
 * least one primary item matched. The panel also remembers a request to select the first row until
 * rows exist, unless the user already has a selection or has scrolled.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

class QuickFilter
        extends TablePanel
{
    /**
     * Stays set across loads while the table is empty, so a later load that produces rows can
     * still select the first one.
     */
    private boolean selectFirstPending;
    final TableView view;

    QuickFilter(TableView a_gridView, SelectionState3 a_selectionModel, RevisionTable a_table, ItemListener a_listener)
    {
        super(a_selectionModel, a_table, a_listener);

        view = a_gridView;
    }

    @Override
    protected void loadTable(String a_pattern, boolean a_selectAllExisting, boolean a_selectFirstOnEmpty, RevisionTable a_table)
    {
        if (a_table == null)
        {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"3"}));
        }
        // primaryItems stays null until TableView first rebuilds or clears its model. Until then
        // the table is emptied and any pending first-row selection is dropped.
        if (view.primaryItems == null)
        {
            a_table.setRows(Collections.emptyList());
            selectFirstPending = false;
            return;
        }
        List rows = new ArrayList();
        List primaryMatches = view.activeFilter.filter(view.primaryItems, a_pattern, a_selectAllExisting, view.matcherFactory);
        rows.addAll(primaryMatches);
        Set primarySet = new HashSet(primaryMatches);

        Set secondaryRows = new HashSet();
        if (a_pattern != null)
        {
            List secondaryMatches = view.activeFilter.filter(view.secondaryItems, a_pattern, a_selectAllExisting, view.matcherFactory);
            Iterator iterator = secondaryMatches.iterator();
            while (iterator.hasNext())
            {
                Object item = iterator.next();
                if (primarySet.contains(item))
                {
                    continue;
                }
                // Example: primary matches [a, b] and secondary matches [b, c] give rows [a, b, c]
                // with {c} marked; with no primary match, the rows are [c] and nothing is marked.
                if (!primarySet.isEmpty())
                {
                    secondaryRows.add(item);
                }
                rows.add(item);
            }
        }
        // view.refreshing is true only while TreeChangeListener2 runs a tree refresh.
        a_table.replaceRowsSelecting(rows, secondaryRows, view.refreshing, false);
        if (view.searchPanel != null)
        {
            // The count shown is the size of the unfiltered secondary list.
            view.searchPanel.showResult(view.buildResult, view.secondaryItems.size());
        }
        if (a_selectFirstOnEmpty)
        {
            selectFirstPending = true;
        }
        // An existing selection or a scrolled table cancels the pending first-row selection.
        if ((a_table.getSelectionCount() > 0) || (a_table.getTable().getTopIndex() > 0))
        {
            selectFirstPending = false;
        }
        if ((selectFirstPending) && (a_table.getItemCount() > 0))
        {
            a_table.selectFirst();
            selectFirstPending = false;
        }
    }
}
