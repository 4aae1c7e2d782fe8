/*
 * Runnable that re-applies the view's current root object and reload flag, both read when it runs.
 */
package talvatra;

class ReselectTask
        implements Runnable
{
    final TableView view;

    ReselectTask(TableView a_gridView)
    {
        view = a_gridView;
    }

    @Override
    public void run()
    {
        view.applySelection(view.getSelectedObject(), view.reload);
    }
}
