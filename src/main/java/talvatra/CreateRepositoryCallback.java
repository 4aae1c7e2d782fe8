/*
 * Success callback of the background repository creation; when run through runInEdt it completes
 * the setup dialog's OK handling.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

class CreateRepositoryCallback implements EdtRunnable {

  final CreateRepositoryOperation operation;

  CreateRepositoryCallback(CreateRepositoryOperation parent) {
    this.operation = parent;
  }

  @Override
  public void runInEdt(@NotNull final DialogDisplayer displayer) {
    operation.page.completeAffirm();
  }

}
