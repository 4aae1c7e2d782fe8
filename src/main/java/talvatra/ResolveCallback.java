/*
 * Runs when a resolve dialog is affirmed: it turns the dialog's choice into a PendingResolution
 * and moves on to the next issue. pending is the shared task list, and remaining holds the issues
 * still to ask about.
 */
package talvatra;

import java.util.List;

import com.miratra.app.gui.OptionStore;

final class ResolveCallback extends OkCancelHandler {
  final ResolveIssueDialog dialog;
  final IssueMatch issue;
  final List pending;
  final List remaining;
  final Runnable onDone;
  final OptionStore progress;
  final DialogDisplayer context;

  ResolveCallback(ResolveIssueDialog dialog, IssueMatch issue, List tasks, List pendingIssues, Runnable onDone, OptionStore progress, DialogDisplayer context) {
    this.dialog = dialog;
    this.issue = issue;
    this.pending = tasks;
    this.remaining = pendingIssues;
    this.onDone = onDone;
    this.progress = progress;
    this.context = context;
  }

  @Override
  protected void onAffirm() {
    List path = this.dialog.getPath();
    Transition transition = this.dialog.getSelectedTransition();
    // A null transition, as when the dialog closed through Don't Resolve, adds no task for this
    // issue.
    if(transition == null) {
      IssueResolver.log.debug(" ... " + this.issue + " not selected");
    } else {
      IssueResolver.log.debug(" ... " + this.issue + " selected");
      this.pending.add(new PendingResolution(this.issue.getSource(), this.issue.getServer(), this.issue.getKey(), path, transition));
    }

    // Continues whatever the choice, so every remaining issue gets its dialog.
    IssueResolver.runNextTask(this.remaining, this.pending, this.onDone, this.progress, this.context);
  }
}
