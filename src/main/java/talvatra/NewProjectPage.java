/*
 * Action that turns the workspace's current project into a listed project. It is enabled only when
 * the base action allows it, a current project exists and the ProjectList does not yet contain
 * that project. Performing it opens an AddProjectPanel, and CreateProjectTask applies the accepted
 * result by reading this page's package-visible fields.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public final class NewProjectPage extends BaseActionHandler
{
    final ProjectWorkspace project;
    final ProjectList checker;
    final SettingsStore groupSource;

    private final DialogDisplayer parent;


    public NewProjectPage(@NotNull ActionState state, ProjectWorkspace project, ProjectList checker, SettingsStore groupSource,
        @NotNull DialogDisplayer parent)
    {
        super(state);
        this.project = project;
        this.checker = checker;
        this.groupSource = groupSource;

        this.parent = parent;

        initialize();
    }

    protected boolean canAdd(@NotNull ActionState state)
    {
        return isEnabled(state);
    }

    @Override
    protected boolean isEnabled(@NotNull ActionState state)
    {
        if (!super.isEnabled(state))
            return false;
        Project currentProject = project.getCurrentProject();

        if (currentProject == null)
            return false;

        return !checker.containsProject(currentProject);
    }

    protected void addProject(@NotNull ActionState state)
    {
        AddProjectPanel panel = new AddProjectPanel(parent, groupSource.getProjectTypeProvider(), checker);
        // The task receives this page and the panel itself, so it can read the entered name and
        // group after the dialog closes.
        panel.show(new CreateProjectTask(this, panel));
    }

    @Override
    protected boolean canPerformFor(@NotNull Object object)
    {
        // The generic object is cast to ActionState; an object of any other type makes this throw
        // ClassCastException.
        return canAdd((ActionState) object);
    }

    @Override
    protected void performFor(@NotNull Object object)
    {
        addProject((ActionState) object);
    }

    @Override
    protected boolean isEnabledFor(@NotNull Object object)
    {
        return isEnabled((ActionState) object);
    }
}
