/*
 * Tree change listener that refreshes the table model with the view's refreshing flag set, and
 * clears the flag even if the refresh fails.
 */
package talvatra;

class TreeChangeListener2
        implements ChangeListener11
{
    final TableView view;

    TreeChangeListener2(TableView a_gridView)
    {
        view = a_gridView;
    }

    @Override
    public void onChanged()
    {
        view.refreshing = true;
        try
        {
            view.refreshTree();
        }
        finally
        {
            view.refreshing = false;
        }
    }
}
