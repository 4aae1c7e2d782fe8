package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * View of a workspace window with its frame, actions, model and state queries.
 */
public interface ProjectWorkspace extends LogSinkFactory, WorkspaceSource, ProjectSource {

    public ParentFrame getParentFrame();
    public PanelFactory getPanelFactory();

    public void dispose();

    public boolean isBusy();

    public void setRoot(@NotNull Project project, @NotNull LocalRoot localRoot);

    @NotNull
    public ActionContext getActionContext();

    @NotNull
    RepositoryModel getRepositoryModel();

    boolean isReady();

    public Listing getItems();

    void refresh();

    public ProjectActions getProjectActions();

    boolean isLocked();
}
