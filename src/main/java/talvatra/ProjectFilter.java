/*
 * Adapts ProjectActions to ProjectSwitcher. Whether a project is active is asked of the settings
 * store, and activation runs through runWhenReady with the stored window preference. A project
 * counts as open only when it is the very object current in this workspace, compared by reference.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

class ProjectFilter implements ProjectSwitcher
{
    final ProjectActions actions;

    ProjectFilter(ProjectActions _actions)
    {
        actions = _actions;
    }

    @Override
    public boolean isActive(@NotNull Project projectModel)
    {
        return actions.projects.isActive(projectModel);
    }


    @Override
    public void activate(@NotNull Project projectModel, @NotNull Runnable task)
    {
        actions.runWhenReady(projectModel, task);
    }

    @Override
    public boolean isOpen(@NotNull Project projectModel)
    {
        return actions.project.getCurrentProject() == projectModel;
    }
}
