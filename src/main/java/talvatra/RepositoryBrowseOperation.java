/*
 * Action handler that opens a DeleteDialog for an optional repository URL. On confirmation
 * RunJobAction calls performDelete with the project workspace. forRoot leaves the URL null, forUrl
 * sets it, and withSource makes a copy bound to another URL. run casts its argument to ActionState
 * and passes it on to execute.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RepositoryBrowseOperation extends BaseActionHandler {
  @Nullable
  private final RepoUrl sourceUrl;
  private final SvnFieldContext context;
  private final ActionContext options;
  final ProjectWorkspace jobSource;

    public static RepositoryBrowseOperation forRoot(@NotNull ActionState state, SvnFieldContext context, ActionContext options, ProjectWorkspace workspace) {
        return new RepositoryBrowseOperation(state, context, options, workspace);
    }

    public static RepositoryBrowseOperation forUrl(@NotNull RepoUrl url, @NotNull ActionState state, SvnFieldContext context, ActionContext options, ProjectWorkspace workspace) {
        return new RepositoryBrowseOperation(url, state, context, options, workspace);
    }

    private RepositoryBrowseOperation(@NotNull ActionState state, SvnFieldContext context, ActionContext options, ProjectWorkspace workspace) {
    this((RepoUrl)null, state, context, options, workspace);
  }

    private RepositoryBrowseOperation(@Nullable RepoUrl sourceUrl, @NotNull ActionState state, SvnFieldContext context, ActionContext options, ProjectWorkspace workspace) {
    super(state);
    this.sourceUrl = sourceUrl;
    this.context = context;
    this.options = options;
    this.jobSource = workspace;
    this.updateState();
  }

    protected void execute(@NotNull ActionState state) {
        DialogDisplayer displayer = this.options.getSettings();
        ProjectActions actions = this.jobSource.getProjectActions();
        // The flag passed to the dialog needs both canOpen and hasProject to hold.
        boolean taskContext = actions.canOpen() && actions.hasProject();
        ProjectTypeProvider groups = actions.getProjectGroups();
        DeleteDialog dialog = new DeleteDialog(taskContext, groups, this.sourceUrl, this.context, this.options.getCallbacks(), displayer);
        dialog.show(new RunJobAction(this, dialog));
    }

    public RepositoryBrowseOperation withSource(@NotNull RepoUrl url) {
        // Reuses the current selection, cast to ActionState, as the new handler's state.
        return new RepositoryBrowseOperation(url, (ActionState)this.getSelection(), this.context, this.options, this.jobSource);
    }

    @Override
    protected void run(@NotNull Object state) {
        this.execute((ActionState)state);
    }
}
