/*
 * Action that opens the local repository setup dialog. Through CreateRepositoryRunnable it can go
 * on to browse the new repository for an import. It keeps the runner, workspace and settings store
 * so that the runnable can pass them on.
 */
package talvatra;

import org.apache.subversion.javahl.SubversionException;
import org.jetbrains.annotations.NotNull;

public final class CreateRepositoryJob
    extends BaseActionHandler {

  final SvnFieldContext runner;
  final ActionContext workspace;
  final ProjectWorkspace settingsStore;
  private final DialogDisplayer displayer;
  private final Repositories sessionFactory;
  private final Callbacks context;

  public CreateRepositoryJob(@NotNull final ActionState state, final SvnFieldContext runner, final ActionContext workspace,
      final ProjectWorkspace settingsStore, final DialogDisplayer displayer,
      final Repositories sessionFactory, final Callbacks context) {
    super(state);
    this.runner = runner;
    this.workspace = workspace;
    this.settingsStore = settingsStore;
    this.displayer = displayer;
    this.sessionFactory = sessionFactory;
    this.context = context;

    // Called last, after every field is assigned.
    initialize();
  }

  protected void execute(@NotNull final ActionState state) {
    final SetUpLocalRepositoryPage page = new SetUpLocalRepositoryPage(sessionFactory, context, displayer);
    // The runnable gets this job and the page, so after OK it can read the chosen directory and
    // the import choice.
    page.show(new CreateRepositoryRunnable(this, page));
  }

  RepoUrl openRepository(@NotNull final SetUpLocalRepositoryPage page) {
    RepoUrl repository;

    try {
      // Turns the directory chosen on the page into a repository URL. A SubversionException yields
      // null instead of propagating.
      repository = RepoUrl.fromFile(page.getRepositoryDir());
    } catch (SubversionException ex) {
      repository = null;
    }
    return repository;
  }

  @Override
  protected void execute(@NotNull Object state) {
    // Untyped entry point that casts and delegates, so the state must be an ActionState.
    execute((ActionState) state);
  }

}
