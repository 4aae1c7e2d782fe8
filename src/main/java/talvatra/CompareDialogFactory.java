/*
 * Produces, for a directory node and a context, a deferred action that opens the compare dialog on
 * the event thread.
 */
package talvatra;

public class CompareDialogFactory implements NodeActionFactory
{
    @Override
    public EdtRunnable createAction(final DirNode node,
                                    final ComparePanelContext context)
    {
        return new CompareEdtRunnable(this, node, context);
    }
}
