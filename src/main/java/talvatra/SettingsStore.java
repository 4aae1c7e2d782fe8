/*
 * Holds the project list, project defaults and preferences behind several ProjectSettingsProvider
 * and ProjectManagerContext getters, and maps projects to the windows listed in the locator
 * config. Changes to the project list go through insertProject or refresh, which always write the
 * list and only log a failed write, while the project defaults are written by save(), which throws
 * instead. Window lookups scan the locator's items for ProjectWorkspace instances: a window is
 * busy when its project is set and idle when it is null. Opening a project takes an idle or newly
 * made window, fills it through CompletionRunnable and then runs the caller's task, all on the SWT
 * thread.
 */
package talvatra;

import java.io.IOException;
import java.util.Iterator;
import java.util.function.Supplier;

import com.miratra.app.gui.ShellSizeStates;
import com.miratra.app.gui.SwtThreads;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The application's project registry: the project list with its groups, the project defaults,
 * the preferences, and the project windows a project is opened in. Window methods run on the SWT
 * thread. Several getters are one value under the names the callers use.
 */
public final class SettingsStore implements ProjectSettingsProvider, ProjectManagerContext {

    /**
     * Used only to report a failed write of the project list.
     */
    private static final Logger2 log = Loggers.getLogger("talvatra.projects");

    private final ProjectList projectList;
    private final ProjectTypeProvider projectTypeProvider;
    private final ProjectDefaults projectDefaults;
    private final ApplicationPreferences preferences;
    private final LocatorConfig frames;
    private final Supplier<ProjectWorkspace> windowFactory;
    private final LabelFormatter labelFormatter;
    private final ShellSizeStates sizeSettings;

    /**
     * The window factory makes a new, empty project window each time it is asked. The label
     * formatter names actions by their place in the main menus; the size settings keep the sizes of
     * the dialogs the project manager opens.
     */
    public SettingsStore(@NotNull ProjectList projectList, @NotNull ProjectDefaults projectDefaults,
                         @NotNull ApplicationPreferences preferences, @NotNull LocatorConfig frames,
                         @NotNull Supplier<ProjectWorkspace> windowFactory, @NotNull LabelFormatter labelFormatter,
                         @NotNull ShellSizeStates sizeSettings) {
        this.projectList = projectList;
        // Built over the same list instance, so it sees every project inserted through this store.
        this.projectTypeProvider = new ProjectTypeProvider(projectList);
        this.projectDefaults = projectDefaults;
        this.preferences = preferences;
        this.frames = frames;
        this.windowFactory = windowFactory;
        this.labelFormatter = labelFormatter;
        this.sizeSettings = sizeSettings;
    }

    // Projects

    @NotNull
    public ProjectList getProjectList() {
        return projectList;
    }

    /**
     * Same instance as getProjectList.
     */
    @NotNull
    public ProjectList getConfiguration() {
        return projectList;
    }

    @NotNull
    public ProjectTypeProvider getProjectTypeProvider() {
        return projectTypeProvider;
    }

    /**
     * Puts the project into the container and writes the project list; a failed write is only
     * logged, the project stays in the list.
     */
    public void insertProject(@NotNull Project project, @NotNull AbstractNodeContainer container) {
        projectList.insertProject(project, container);
        saveProjectList();
    }

    /**
     * Same as insertProject, so it also writes the whole project list.
     */
    public void save(@NotNull Project project, @NotNull AbstractNodeContainer container) {
        insertProject(project, container);
    }

    /**
     * Tells the list's listeners that the projects may have changed, and writes the list.
     */
    public void refresh() {
        // Listeners are told first, so they run even when the write below fails.
        projectList.fireChanged();
        saveProjectList();
    }

    private void saveProjectList() {
        // The IOException stops here; callers cannot tell that the list was not written.
        try {
            projectList.save();
        } catch (IOException e) {
            log.error("Could not save the project list", e);
        }
    }

    // Settings

    @NotNull
    public ProjectDefaults getSettings() {
        return projectDefaults;
    }

    /**
     * A new project starts with the project defaults.
     */
    @Override
    @NotNull
    public AppSettings2 getSettingsOrDefault() {
        return projectDefaults.getSettingsOrDefault();
    }

    @NotNull
    public ProjectDefaults getSettingsHolder() {
        return projectDefaults;
    }

    @NotNull
    public ProjectDefaults getDefaultSettings() {
        return projectDefaults;
    }

    @NotNull
    public ApplicationPreferences getAppSettings() {
        return preferences;
    }

    @Override
    @NotNull
    public LabelFormatter getLabelFormatter() {
        return labelFormatter;
    }

    @Override
    @NotNull
    public ShellSizeStates getSizeSettings() {
        return sizeSettings;
    }

    /**
     * Writes the project defaults.
     */
    public void save() throws IOException {
        // Unlike the project list, a failed write of the defaults reaches the caller as an
        // IOException.
        projectDefaults.save();
    }

    // Windows

    /**
     * True when an open project window shows this very project instance.
     */
    public boolean isActive(@NotNull Project project) {
        // Matches by identity, so an equal but separate Project object counts as not open.
        return findWorkspace(project) != null;
    }

    /**
     * When a window already shows the project, brings it to the front, runs the task and returns
     * true; otherwise does nothing and returns false.
     */
    public boolean tryActivate(@NotNull Project project, @NotNull Runnable task) {
        SwtThreads.checkSwtThread();
        ProjectWorkspace workspace = findWorkspace(project);
        if (workspace == null) {
            return false;
        }
        // The window is brought to the front before the task runs, so the task works with it
        // already active.
        workspace.getParentFrame().activate();
        task.run();
        return true;
    }

    public boolean tryRunNow(@NotNull Project project, @NotNull Runnable task) {
        return tryActivate(project, task);
    }

    /**
     * Opens the project in a window of its own. The settings are the project defaults the caller
     * got from this store, which the new window takes anyway.
     */
    public void switchTo(@NotNull Project project, @NotNull ProjectDefaults settings, @NotNull Runnable task) {
        // Either reuses an idle window or makes and shows a new one, so a window already showing
        // another project is never replaced.
        openWith(project, getWorkspace(), task);
    }

    /**
     * Opens the project in the given window, then runs the task.
     */
    public void openWith(@NotNull Project project, @NotNull ProjectWorkspace workspace, @NotNull Runnable task) {
        SwtThreads.checkSwtThread();
        // The project is loaded into the window synchronously, so the task only starts after the
        // window holds it.
        new CompletionRunnable(project, null, workspace, this).run();
        task.run();
    }

    /**
     * A window to open a project in besides the busy ones: an open window without a project, or
     * else a new one, shown.
     */
    @NotNull
    public ProjectWorkspace getWorkspace() {
        SwtThreads.checkSwtThread();
        // The locator may list frames of other kinds, so each item is type-checked before it is
        // cast.
        for (Iterator i = frames.getItems().iterator(); i.hasNext();) {
            Object frame = i.next();
            // The first idle window in the locator's order is taken.
            if (frame instanceof ProjectWorkspace && ((ProjectWorkspace) frame).getProject() == null) {
                return (ProjectWorkspace) frame;
            }
        }
        final ProjectWorkspace workspace = windowFactory.get();
        // A new window is prepared for showing before it is handed out; a reused one is returned
        // as is.
        workspace.getParentFrame().prepareOpen();
        return workspace;
    }

    @NotNull
    public ProjectWorkspace getCurrentWorkspace() {
        // Not a lookup of the focused window: like getWorkspace, this may make and show a new
        // window.
        return getWorkspace();
    }

    @Nullable
    private ProjectWorkspace findWorkspace(@NotNull Project project) {
        for (Iterator i = frames.getItems().iterator(); i.hasNext();) {
            Object frame = i.next();
            // Identity comparison with ==; the first matching window in locator order is returned.
            if (frame instanceof ProjectWorkspace && ((ProjectWorkspace) frame).getProject() == project) {
                return (ProjectWorkspace) frame;
            }
        }
        return null;
    }
}
