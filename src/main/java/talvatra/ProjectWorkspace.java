package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * View of a workspace window with its frame, actions, model and state queries.
 */
public interface ProjectWorkspace extends LogSinkFactory, WorkspaceSource, ProjectSource {

    public ParentFrame getParentFrame();
    public PanelFactory getPanelFactory();

    public void dispose();

    /**
     * Closes the project shown in the workspace; the window stays open.
     */
    void closeProject();

    public boolean isBusy();

    public void setRoot(@NotNull Project project, @NotNull LocalRoot localRoot);

    @NotNull
    public ActionContext getActionContext();

    /**
     * The same as getActionContext.
     */
    @NotNull
    default ActionContext getContext() {
        return getActionContext();
    }

    @NotNull
    RepositoryModel getRepositoryModel();

    /**
     * The same as getSelectedProject.
     */
    @Nullable
    default Project getCurrentProject() {
        return getSelectedProject();
    }

    boolean isReady();

    public Listing getItems();

    void refresh();

    public ProjectActions getProjectActions();

    boolean isLocked();

    /**
     * Whether the file view also shows the files of subdirectories; false without a project.
     */
    default boolean isRecursive() {
        Project project = getSelectedProject();
        return project != null && project.getFileFilter().isViewRecursive();
    }
}
