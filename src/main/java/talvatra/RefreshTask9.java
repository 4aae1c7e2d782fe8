/*
 * Queued task that re-applies the view's current root object with the reload flag it reads when
 * run.
 */
package talvatra;

class RefreshTask9
        implements Runnable
{
    final TableView view;

    RefreshTask9(TableView a_gridView)
    {
        view = a_gridView;
    }

    @Override
    public void run()
    {
        view.applySelection(view.getSelectedObject(), view.reload);
    }
}
