/*
 * Background step of the setup dialog. It creates the repository in the page's chosen directory
 * and, on success, returns the callback that finishes the dialog.
 */
package talvatra;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

class CreateRepositoryOperation implements ActionFactory {

  final SetUpLocalRepositoryPage page;

  CreateRepositoryOperation(SetUpLocalRepositoryPage parent) {
    this.page = parent;
  }

  @Override
  public EdtRunnable create(@NotNull final CommandRequest sessionScope, @NotNull final CancelToken worker) {
    try {
      // repositoryDir is set by performOk before this operation is started.
      SetUpLocalRepositoryPage.createRepository(page.repositoryDir);
    } catch (final IOException e) {
      // On failure, shows the error text under the progress title and returns null, so no
      // CreateRepositoryCallback is produced.
      Dialogs.showMessage(RepositoryDialogTexts.getProgressTitle(), e.getMessage(), null, false, page.getDisplayer());
      return null;
    }
    return new CreateRepositoryCallback(this);
  }

}
