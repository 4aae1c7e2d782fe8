/*
 * Wraps a worker so that its callback first executes the Executable when the selected root has not
 * loaded yet. A null root at creation time drops the callback entirely.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

class SessionWorker implements ActionFactory {
  final ActionFactory delegate;
  final SessionContextConsumer owner;

  SessionWorker(SessionContextConsumer owner, ActionFactory delegate) {
      this.owner = owner;
      this.delegate = delegate;
  }

  @Override
  public EdtRunnable create(@NotNull CommandRequest state, @NotNull CancelToken cancelToken) {
      EdtRunnable callback = this.delegate.create(state, cancelToken);
      // Cancellation is checked after the delegate has built its callback, so a cancel issued
      // while it ran stops here.
      AbortException.checkCanceled(cancelToken);
      RootNode root = this.owner.owner.picker.getSelection();
      if(root == null) {
          return null;
      }

      Executable executable = this.owner.executable;
      // The root is captured at creation, so the callback checks that root even if the selection
      // changes before it runs.
      return (r) -> {
          if(!root.isLoaded()) {
              executable.execute();
          }

          if(callback != null) {
              callback.runInEdt(r);
          }
      };
  }
}
