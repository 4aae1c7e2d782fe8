/*
 * Clears the reporter's pending dialog reference, whichever option is chosen.
 */
package talvatra;

class ResetOptionListener implements DialogOptionHandler {
  final BugReporter owner;

  ResetOptionListener(BugReporter owner) {
    this.owner = owner;
  }

  @Override
  public void handleOption(int selected) {
    owner.pendingDialog = null;
  }
}
