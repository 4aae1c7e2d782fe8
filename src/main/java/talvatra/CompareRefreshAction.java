/*
 * The tree's default action forwards to the panel's show-changes action and runs it only when that
 * action is enabled.
 */
package talvatra;

class CompareRefreshAction extends Action2
{
    final CompareDialog owner;

    CompareRefreshAction(final CompareDialog owner)
    {
        super();
        this.owner = owner;
    }

    @Override
    protected void execute()
    {
        // comparePanel is assigned in initShell before this action is installed on the tree, so it
        // is set whenever execute runs.
        final Action2 reloadAction = owner.comparePanel.getRefreshAction();
        if (reloadAction.isEnabled())
        {
            reloadAction.perform();
        }
    }
}
