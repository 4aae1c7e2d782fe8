/*
 * Handles OK on the setup dialog by starting a repository browse for importing files, but only
 * when the import checkbox was left selected.
 */
package talvatra;

import com.miratra.app.gui.SwtThreads;

class CreateRepositoryRunnable extends OkCancelHandler {

  final SetUpLocalRepositoryPage page;
  final CreateRepositoryJob owner;

  CreateRepositoryRunnable(CreateRepositoryJob owner, SetUpLocalRepositoryPage page) {
    this.page = page;
    this.owner = owner;
  }

  @Override
  protected void onAffirm() {
    if (!page.isImportFiles()) {
      return;
    }

    // Import files
    SetUpLocalRepositoryPage repositoryPage = page;
    // Runs through SwtThreads.runAsync instead of inline. openRepository rebuilds the URL from the
    // chosen directory and may return null.
    SwtThreads.runAsync(() -> RepositoryBrowseOperation.forUrl(owner.openRepository(repositoryPage), (ActionState) owner.getSelection(), owner.runner, owner.workspace, owner.settingsStore).execute());
  }

}
