/*
 * Toggle action for one column filter; running it makes that filter the view's active one and
 * refreshes the table.
 */
package talvatra;

final class SelectionFilterColumn
        extends Action2
{
    final TableView view;
    final ColumnFilter filter;

    SelectionFilterColumn(TableView a_gridView, ColumnFilter aConverter)
    {
        view = a_gridView;
        filter = aConverter;
    }

    @Override
    protected void execute()
    {
        view.selectFilter(filter);
    }
}
