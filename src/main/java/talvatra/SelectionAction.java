/*
 * Menu item that queues its runnable on the owner's change queue with the owner's reversed flag;
 * without a runnable it does nothing.
 */
package talvatra;

class SelectionAction extends Action2 {
  final Runnable action;
  final SelectionMenuAction owner;

  SelectionAction(final SelectionMenuAction menu, final String action, final Runnable r) {
    super(action);
    this.owner = menu;
    this.action = r;
  }

  @Override
  protected void perform() {
    if (action == null) {
      return;
    }
    owner.getKind().enqueue(owner.reversed, action);
  }
}
