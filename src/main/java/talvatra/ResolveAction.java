/*
 * Dialog action that records the chosen transition and closes the dialog with code 2.
 */
package talvatra;

import java.util.List;

class ResolveAction extends Action2 {
  final List transitions;
  final ResolveIssueDialog dialog;

  ResolveAction(ResolveIssueDialog dialog, String text, List transitions) {
    super(text);
    this.dialog = dialog;
    this.transitions = transitions;
  }

  @Override
  protected boolean isEnabled() {
    // Enabled while no selection has been recorded (null) or at least one entry is selected.
    return this.dialog.selectedIssues == null || this.dialog.selectedIssues.size() > 0;
  }

  @Override
  protected void perform() {
    if(this.dialog.resolutionCombo != null) {
      this.dialog.selectedTransition = (Transition)this.dialog.resolutionCombo.getSelection();
    } else {
      // Without a combo the list holds a single entry, and that transition is taken.
      this.dialog.selectedTransition = (Transition)this.transitions.get(0);
    }

    this.dialog.close(2);
  }

}
