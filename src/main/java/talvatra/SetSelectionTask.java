/*
 * Queued request that applies the object and reload flag fixed at creation to the view; a null
 * object clears it.
 */
package talvatra;

class SetSelectionTask
        implements Runnable
{
    final Object content;
    final boolean reload;
    final TableView view;

    SetSelectionTask(TableView a_gridView, Object a_content, boolean a_reload)
    {
        view = a_gridView;

        content = a_content;
        reload = a_reload;
    }

    @Override
    public void run()
    {
        view.applySelection(content, reload);
    }
}
