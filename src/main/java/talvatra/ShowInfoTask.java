/*
 * Runnable that records a message as known info on a ProductImpl; UpdateNotifier.openConfirmDialog
 * passes it as the close action, with the revision as the message.
 */
package talvatra;

class ShowInfoTask implements Runnable {
  @Override
  public void run() {
    listener.addKnownInfo(message);
  }

  ShowInfoTask(UpdateNotifier updateNotifier, ProductImpl productImpl, String s) {
    this.updateNotifier = updateNotifier;
    listener = productImpl;
    message = s;
  }

  final ProductImpl listener;
  final String message;
  final UpdateNotifier updateNotifier;
}
