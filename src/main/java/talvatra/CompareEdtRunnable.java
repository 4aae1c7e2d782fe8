/*
 * Keeps the node and context captured by CompareDialogFactory. When run on the event dispatch
 * thread, it opens a CompareDialog for them through CompareDialog.open, which asserts it is on the
 * project's guarded thread.
 */
package talvatra;

class CompareEdtRunnable implements EdtRunnable
{
    final DirNode node;
    final ComparePanelContext context;
    final CompareDialogFactory factory;

    CompareEdtRunnable(final CompareDialogFactory factory,
                       final DirNode node,
                       final ComparePanelContext context)
    {
        this.factory = factory;
        this.node = node;
        this.context = context;
    }

    @Override
    public void runInEdt(final DialogDisplayer displayer)
    {
        CompareDialog.open(node, context);
    }
}
