/*
 * Confirm handler that, once the user accepts the externals warning, goes on to the pattern step
 * of ignoreItems.
 */
package talvatra;

import java.util.List;

class IgnoreSelectionTask extends OkCancelHandler
{
  final List items;
  final IgnoreExternalsAction action;

  IgnoreSelectionTask(IgnoreExternalsAction action, List items)
  {
    this.action = action; this.items = items; }

  @Override
  protected void onAffirm() {
    this.action.ignoreItems(this.items);
  }
}
