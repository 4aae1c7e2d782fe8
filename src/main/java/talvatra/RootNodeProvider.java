/*
 * Supplies the client context from the target of the dialog's current log view, read anew on every
 * call.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

class RootNodeProvider implements RepositoryAccess2 {
  final /* synthetic */ LogDetailsDialog owner;

  RootNodeProvider(LogDetailsDialog dialog) {
    owner = dialog;
  }

  @Override
  @NotNull
  public ClientContext2 getContext() {
    return owner.getLogView().getTarget();
  }
}
