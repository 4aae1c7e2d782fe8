/*
 * Runs after the transactions dialog is accepted: it writes the wizard's result and then manually
 * refreshes the parent transactions view.
 */
package talvatra;

class ProjectCompletionTask extends AbstractRunnable
{
    final CloneRunner wizard;
    final ProjectCreationPage page;

    ProjectCompletionTask(ProjectCreationPage _choiceEditor, CloneRunner _wizard)
    {
        page = _choiceEditor;
        wizard = _wizard;
    }

    @Override
    protected void run()
    {
        wizard.writeResult();

        page.parentPage.refresh(RefreshType.MANUAL, true);
    }
}
