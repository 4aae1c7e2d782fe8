/*
 * Menu filler that adds the view's filter toggle actions to a menu through
 * TableView.addFilterColumns, passing the view's full filter list.
 */
package talvatra;

import com.miratra.app.gui.MenuBuilder;

class FilterListener
        implements ItemListener
{
    final TableView view;

    FilterListener(TableView a_gridView)
    {
        view = a_gridView;
    }

    @Override
    public void fill(MenuBuilder a_menuManager)
    {
        view.addFilterColumns(a_menuManager, view.filters);
    }
}
