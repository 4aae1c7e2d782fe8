/*
 * Continuation passed to the review panel's commit call: when it runs, it hands the request and
 * the next-step action to the owning panel's commit request handler.
 */
package talvatra;

class DeferredRunnable implements Runnable {
  final UnlockOptions request;
  final Runnable action;
  final ChangeTablePanel owner;

  DeferredRunnable(final ChangeTablePanel owner, final UnlockOptions request, final Runnable action) {
    this.owner = owner;
    this.request = request;
    this.action = action;
  }

  @Override
  public void run() {
    owner.actionHandler.handle(request, action);
  }
}
