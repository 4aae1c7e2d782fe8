/*
 * Callback for the missing-issue warning. Confirming stores the message that was checked and
 * continues the commit walk through onDone.
 */
package talvatra;

class ContinueCallback extends AbstractRunnable
{
  ContinueCallback(BugtraqManager paramBugtraqManager, String paramString, BugtraqGroup paramBugtraqGroup, Runnable paramRunnable)
  {
    this.manager = paramBugtraqManager;
    this.text = paramString;
    this.group = paramBugtraqGroup;
    this.onDone = paramRunnable;
  }

  @Override
  protected void onAffirm()
  {
    this.manager.apply(this.text, this.group, this.onDone);
  }

  final String text;
  final BugtraqGroup group;
  final Runnable onDone;
  final BugtraqManager manager;
}
