/*
 * Deferred task that adds a file to a given project and runs it, using the workspace, relocate
 * listener and action context of the ProjectActions that created it.
 */
package talvatra;

import java.io.File;

class OpenFileRunnable implements Runnable
{
    final ProjectActions actions;

    final File file;
    final Project project;

    OpenFileRunnable(ProjectActions _actions, File file, Project project)
    {
        actions = _actions;

        this.file = file;
        this.project = project;
    }

    @Override
    public void run()
    {
        ProjectFilesAction.addFileAndRun(file, project, actions.project, actions.context, actions.session, actions.project);
    }
}
