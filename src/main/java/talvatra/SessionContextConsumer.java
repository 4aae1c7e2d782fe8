/*
 * Hands each worker to the Executable wrapped in a SessionWorker, which ties the worker's callback
 * to the controller's selected root.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

class SessionContextConsumer implements ContextConsumer {
  final Executable executable;
  final RepositoryController owner;

  SessionContextConsumer(RepositoryController owner, Executable executable) {
      this.owner = owner;
      this.executable = executable;
  }

  @Override
  public void accept(@NotNull ActionFactory worker) {
      this.executable.accept(new SessionWorker(this, worker));
  }
}
