/*
 * Opens a RevisionDialog and, on confirmation, sets the controller's displayed revision through
 * RevisionJob. create builds an instance whose selection is the status panel and gives it the
 * localized show-revision label. The action is enabled only when the base check passes and the
 * status panel has a selected node.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public final class RevisionAction extends AbstractNodeAction
{
    public static Action2 create(RepositoryController context)
    {
        Action2 action = new RevisionAction(context.getPicker().getStatusPanel(), context);
        action.setName(RepositoryBrowserTexts.getLocalizedShowRevisionLabel());

        return action;
    }

    final RepositoryController context;

    public RevisionAction(@NotNull ActionSelection selection, RepositoryController controller)
    {
        super(selection);

        context = controller;
        initialize();
    }

    @Override
    protected boolean isEnabled(@NotNull ActionSelection selection)
    {
        if (!super.isEnabled(selection))
            return false;

        return context.getPicker().getStatusPanel().getSelectedNode() != null;
    }

    protected void execute(@NotNull ActionSelection selection)
    {
        RevisionDialog dialog = new RevisionDialog(context, context.getDisplayer());

        dialog.show(new RevisionJob(this, dialog));
    }

    @Override
    protected void perform(@NotNull final Object o) {
        // perform and isApplicableTo cast their untyped argument to ActionSelection before
        // delegating.
        execute((ActionSelection) o);
    }

    @Override
    protected boolean isApplicableTo(@NotNull final Object o) {
        return isEnabled((ActionSelection) o);
    }
}
