/*
 * Confirm handler that ignores the common ancestor nodes once the user affirms. It runs an
 * IgnoreTargetsAction with no pattern as a refreshing command under the Ignore label.
 */
package talvatra;

import java.util.List;

class IgnoreConfirmTask extends OkCancelHandler
{
  final List items;
  final IgnoreExternalsAction action;

  IgnoreConfirmTask(IgnoreExternalsAction action, List items)
  {
    this.action = action; this.items = items; }

  @Override
  protected void onAffirm() {
    IgnoreTargetsAction ignoreAction = new IgnoreTargetsAction(NodeUtil.collectPaths(this.items, false, true), null);

    RefreshingCommand.run(this.action.context, ignoreAction, IgnoreExternalsAction.getIgnoreLabel());
  }
}
