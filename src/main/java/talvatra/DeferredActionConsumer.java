/*
 * Receives a RevisionPair and decides how the checkout dialog proceeds. It either shows a
 * CheckRepositoryLayoutTask in the parent page's progress area or calls
 * CheckRepositoryLayoutTask.commitThenRun directly. Both paths pass the parent's dialog as a
 * CheckoutDialog, together with the timestamp and callback.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

class DeferredActionConsumer implements Consumer, ValueCallback {
  final PathMatcher handler;
  final RepoUrl revision;
  final Long timestamp;
  final Runnable callback;
  final RepoUrl target;
  final RepositoryPage parent;

  DeferredActionConsumer(
          RepositoryPage parent,
          PathMatcher handler,
          RepoUrl revision,
          Long timestamp,
          Runnable callback,
          RepoUrl target) {
    this.parent = parent;
    this.handler = handler;
    this.revision = revision;
    this.timestamp = timestamp;
    this.callback = callback;
    this.target = target;
  }

  public void apply(@NotNull final RevisionPair revisionPair) {
    // canCheckOut with the handler picks the branch. The first branch opens a new session from the
    // parent's controller and passes on the parent's error handler.
    if (CheckoutJob.canCheckOut(revisionPair, handler)) {
      parent.progress.show(
              new CheckRepositoryLayoutTask(
                      revision,
                      timestamp,
                      handler,
                      (CheckoutDialog) parent.getDialog(),
                      callback,
                      parent.controller.createSession(),
                      parent.errorHandler));
    } else {
      // This branch passes target, not revision, as the URL.
      CheckRepositoryLayoutTask.commitThenRun(
              revisionPair, timestamp, target, (CheckoutDialog) parent.getDialog(), callback);
    }
  }

  @Override
  public void consume(@NotNull final Object o) {
    // Any argument that is not a RevisionPair fails with a ClassCastException.
    apply((RevisionPair) o);
  }
}
