/*
 * OK handler for ConfigureTagLayoutAction. When the reader reports the layout as loaded, it adds
 * the layout to the action's path matcher; otherwise it removes it. It then reloads the picker's
 * tree so the change shows.
 */
package talvatra;

class ShowLogJob extends OkCancelHandler
{
    final LayoutReader loader;
    final TagBranchLayout layout;
    final ConfigureTagLayoutAction action;

    ShowLogJob(ConfigureTagLayoutAction showLogAction, LayoutReader reader, TagBranchLayout branchLayout)
    {
        super();
        action = showLogAction;
        loader = reader;
        layout = branchLayout;
    }

    @Override
    protected void onAffirm()
    {
        if (loader.isLoaded())
            action.pathMatcher.add(layout);
        else
            action.pathMatcher.removeLayout(layout);
        action.context.getPicker().reloadTree();
    }
}
