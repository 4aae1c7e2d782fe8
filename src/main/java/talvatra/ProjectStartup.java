/*
 * Wraps SetUpLocalRepositoryPage for the first start. The static isRequired combines an
 * installation flag with the page's process-wide setup-done mark. run shows the page and marks the
 * setup done for one option before passing that option on. Afterwards the caller reads hasPending
 * and getSource from the same page.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The startup wizard that sets up a local repository on the first start, when the installation
 * asks for it. Once the repository is created, the files chosen for import wait in it: the
 * caller then browses the new repository.
 */
final class ProjectStartup {

  /**
   * Set by the installation to have the first start set up a local repository.
   */
  private static final boolean setUpLocalRepository = Settings.getBoolean("startup.setUpLocalRepository", false);

  /**
   * Built once; hasPending and getSource read the state it holds after it is closed.
   */
  @NotNull
  private final SetUpLocalRepositoryPage page;

  ProjectStartup(@NotNull Repositories repositories, @NotNull Callbacks fileTask, @NotNull DialogDisplayer displayer) {
    this.page = new SetUpLocalRepositoryPage(repositories, fileTask, displayer);
  }

  /**
   * True while a local repository is to be set up and this process has not set one up yet.
   */
  public static boolean isRequired() {
    // Both conditions are needed: the flag alone would show the wizard again after a setup this
    // process has already made.
    return setUpLocalRepository && !SetUpLocalRepositoryPage.isSetupDone();
  }

  /**
   * Shows the wizard; once it is confirmed the setup counts as done. onDone then receives the
   * option the wizard was closed with.
   */
  public void run(@NotNull final AbstractRunnable onDone) {
    page.show(new DialogOptionHandler() {
      @Override
      public void handleOption(int option) {
        // For option 2 the setup is recorded as done before onDone hears of it, so isRequired is
        // already false while onDone runs; other options leave it unmarked.
        if (option == 2) {
          SetUpLocalRepositoryPage.markSetupDone();
        }
        // Every option reaches onDone, whether or not the setup was marked.
        onDone.handleOption(option);
      }
    });
  }

  /**
   * True when files are to be imported into the new repository.
   */
  public boolean hasPending() {
    return page.isImportFiles();
  }

  /**
   * The URL of the new repository; null if it could not be made into one.
   */
  @Nullable
  public RepoUrl getSource() {
    // Meaningful only after the wizard has run.
    return page.getRepository();
  }
}
