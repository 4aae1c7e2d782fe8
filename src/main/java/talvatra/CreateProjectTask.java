/*
 * Runs after the add-project dialog is accepted. It names the workspace's current project after
 * the dialog entry, inserts it into the chosen group, marks it as most recently used, and then
 * refreshes the page's enabled state.
 */
package talvatra;

class CreateProjectTask extends AbstractRunnable
{
    final NewProjectPage page;
    final AddProjectPanel dialog;

    CreateProjectTask(NewProjectPage _choiceEditor, AddProjectPanel _dialog)
    {
        page = _choiceEditor;
        dialog = _dialog;
    }

    @Override
    protected void run()
    {
        String name = dialog.getPath();
        AbstractNodeContainer group = dialog.getSelectedGroup();

        Project currentProject = Checks.requireNonNull(page.project.getCurrentProject());
        currentProject.setName(name);

        page.checker.clearLastRecentlyUsedWC();
        page.groupSource.insertProject(currentProject, group);
        page.checker.setLastRecentlyUsedProject(currentProject);

        page.updateState();
    }
}
