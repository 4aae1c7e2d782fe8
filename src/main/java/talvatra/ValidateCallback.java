/*
 * Callback for the empty-message confirmation. Confirming runs the same validation prepare would
 * run. Cancelling clears the message editor's text and never runs onDone, so the commit walk stops
 * at this group.
 */
package talvatra;

class ValidateCallback extends AbstractRunnable
{
  ValidateCallback(BugtraqManager paramBugtraqManager, BugtraqGroup paramBugtraqGroup, BugtraqPanelHost paramBugtraqPanelHost, DialogDisplayer paramDialogDisplayer, Runnable paramRunnable, BugtraqPanel paramBugtraqPanel)
  {
    this.manager = paramBugtraqManager;
    this.group = paramBugtraqGroup;
    this.panelHost = paramBugtraqPanelHost;
    this.ui = paramDialogDisplayer;
    this.onDone = paramRunnable;
    this.panel = paramBugtraqPanel;
  }

  @Override
  protected void onAffirm()
  {
    this.manager.validateAndApply("", this.group, this.panelHost, this.ui, this.onDone, this.panel);
  }

  @Override
  protected void onCancel()
  {
    this.panel.getBugIdEditor().clearText();
  }

  final BugtraqGroup group;
  final BugtraqPanelHost panelHost;
  final DialogDisplayer ui;
  final Runnable onDone;
  final BugtraqPanel panel;
  final BugtraqManager manager;
}
