/*
 * Dialog action that closes the resolve dialog with code 2 without recording a transition.
 */
package talvatra;

class DontResolveAction extends Action2 {
  final ResolveIssueDialog dialog;

  DontResolveAction(ResolveIssueDialog dialog, String text) {
    super(text);
    this.dialog = dialog;
  }

  @Override
  protected void perform() {
    this.dialog.close(2);
  }
}
