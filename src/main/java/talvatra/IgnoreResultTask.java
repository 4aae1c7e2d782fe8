/*
 * Confirm handler for the ignore-pattern dialog. On affirm it takes the pattern from the dialog
 * through perform and runs IgnoreTargetsAction on the collected paths as a refreshing command.
 */
package talvatra;

import java.util.List;

class IgnoreResultTask extends OkCancelHandler
{
  final List items;
  final IgnorePatternInputDialog preview;
  final IgnoreExternalsAction action;

  IgnoreResultTask(IgnoreExternalsAction action, List items, IgnorePatternInputDialog preview)
  {
    this.action = action; this.items = items; this.preview = preview;
  }

  @Override
  protected void onAffirm() {
    IgnoreTargetsAction ignoreAction = new IgnoreTargetsAction(this.items, this.preview.perform());

    RefreshingCommand.run(this.action.context, ignoreAction, IgnoreExternalsAction.getIgnoreLabel());
  }
}
