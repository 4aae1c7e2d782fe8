/*
 * Entry point for opening, creating and switching projects. Every open goes through
 * executeWhenFree, which first lets the settings store run the task immediately. Otherwise
 * dispatch uses the workspace state and a window preference to take one of two callback paths, or
 * asks the user. Helpers such as ProjectFilter and OpenFileRunnable read this class's
 * package-visible fields.
 */
package talvatra;

import java.io.File;
import java.util.List;

import com.miratra.app.gui.SwtThreads;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ProjectActions
{
    final ProjectWorkspace project;
    final SettingsStore projects;

    private final AppSettings settings;

    final RelocateListener context;

    final ActionContext session;

    public ProjectActions(@NotNull ProjectWorkspace project, SettingsStore projects, AppSettings settings, RelocateListener context, ActionContext session)
    {
        this.project = project;
        this.projects = projects;

        this.settings = settings;

        this.context = context;

        this.session = session;
    }

    public boolean canOpen()
    {
        return session.getPolicy().isReady();
    }

    public boolean hasProject()
    {
        Project currentProject = project.getCurrentProject();
        // True only when a current project exists and the stored project list contains it.
        return (currentProject != null) && projects.getProjectList().containsProject(currentProject);
    }

    public ProjectSwitcher createFilter()
    {
        return new ProjectFilter(this);
    }

    @NotNull
    public ProjectTypeProvider getProjectGroups()
    {
        return projects.getProjectTypeProvider();
    }

    @NotNull
    public ProjectWorkspace getActiveWorkspace()
    {
        SwtThreads.checkSwtThread();

        // A workspace that is not ready is returned itself; otherwise the store's workspace is
        // returned, whether or not this one is busy.
        if (!project.isReady()) {
            return project;
        }
        if (!project.isBusy()) {
            return projects.getWorkspace();
        } else {
            return projects.getWorkspace();
        }
    }

    public void runWhenReady(Project projectModel, @NotNull Runnable task)
    {
        // The stored open-in-new-window preference is used as the window choice; when it is null,
        // dispatch asks the user.
        executeWhenFree(projectModel, projects.getAppSettings().getProjectSettings().getOpenInNewWindow(), task);
    }

    public void openFile(File file)
    {
        final Project currentProject = Checks.requireNonNull(project.getCurrentProject());

        ProjectFilesAction.addFileAndRun(file, currentProject, project, context, session, project);
    }

    public void createProject(File directory, String projectName, @Nullable AbstractNodeContainer group)
    {
        Project projectModel = Project.create(directory, projects.getDefaultSettings());
        projectModel.setName(projectName);

        // Without a group the project is not inserted into the store, but it is still opened
        // below.
        if (group != null) {
            projects.insertProject(projectModel, group);
        }

        // With false, a busy window takes the consume path with this workspace instead of showing
        // the prompt.
        executeWhenFree(projectModel, false, Runnables.NO_OP);
    }



    public Project findProjectByFile(File file)
    {
        // Matches only projects whose roots are exactly one file equal to the argument, so
        // multi-root projects never match; returns null when no project matches.
        for (final Project projectModel : (List<Project>) projects.getProjectList().getProjects()) {
            FileSet roots = projectModel.getRoots();
            if (roots.getFiles().size() == 1 && roots.getFiles().get(0).equals(file)) {
                return projectModel;
            }
        }
        return null;
    }

    public void openAll(Iterable<Project> projects)
    {
        for (Project projectModel : projects) {
            // true makes a busy window take the run path for each project, so opening several
            // projects never prompts.
            executeWhenFree(projectModel, true, Runnables.NO_OP);
        }
    }



    public Runnable createSwitchRunnable(Project projectModel, AbstractNodeContainer group)
    {
        return new CompletionRunnable(projectModel, group, project, projects);
    }

    public Runnable createOpenRunnable(File file, Project projectModel)
    {
        return new OpenFileRunnable(this, file, projectModel);
    }

    private void executeWhenFree(@NotNull Project projectModel, @Nullable Boolean openInDifferentWindow, @NotNull Runnable task)
    {
        // When the store can run the task right away, no dispatching or dialog happens.
        if (projects.tryRunNow(projectModel, task)) {
            return;
        }

        dispatch(openInDifferentWindow, new RemoveCallback(this, projectModel, task));
    }

    private void dispatch(@Nullable Boolean openInDifferentWindow, @NotNull ProjectCallback next)
    {
        SwtThreads.checkSwtThread();

        // Checks run in order: a workspace that is not ready is handed to consume, an idle one
        // takes run, a busy one follows the explicit choice, and a null choice opens a
        // confirmation dialog whose answer RunCallbackAction applies.
        if (!project.isReady()) {
            next.consume(project);
        } else if (!project.isBusy()) {
            next.run();
        } else if (openInDifferentWindow != null) {
            if (openInDifferentWindow) {
                next.run();
            } else {
                next.consume(project);
            }
        } else {
            ConfirmationDialog dialog = new ConfirmationDialog(
                OpenProjectStrings.openProjectTitle(),
                    OpenProjectStrings.openProjectQuestion(),
                    OpenProjectStrings.closeCurrentProjectWarning(),
                    OpenProjectStrings.newWindowOption(),
                    OpenProjectStrings.thisWindowOption(),
                    true,
                    false,
                session.getSettings()
            );

            dialog.show(new RunCallbackAction(this, next));
        }
    }
}
