/*
 * Opens an EncodingDialog seeded with the controller's repository name. Confirming the dialog runs
 * EncodingJob, which writes the dialog's value back through setRepositoryName. The action is
 * enabled only when the base check passes and the status panel has a selected node. perform and
 * isApplicableTo cast their untyped argument to ActionSelection and delegate.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public final class EncodingAction extends AbstractSvnAction
{
    final RepositoryController context;

    public EncodingAction(@NotNull ActionSelection selection, @NotNull RepositoryController controller)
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
        EncodingDialog dialog = new EncodingDialog(context.getRepositoryName(), context.getDisplayer());

        dialog.show(new EncodingJob(this, dialog));
    }

    @Override
    protected void perform(@NotNull final Object o) {
        execute((ActionSelection) o);
    }

    @Override
    protected boolean isApplicableTo(@NotNull final Object o) {
        return isEnabled((ActionSelection) o);
    }
}
