/*
 * Action2 whose execute turns off the owner's tree through setTreeEnabled(false).
 */
package talvatra;

class DisableAction extends Action2 {
  final TreeViewBase owner;

  DisableAction(final TreeViewBase owner) {
    this.owner = owner;
  }

  @Override
  protected void execute() {
    owner.setTreeEnabled(false);
  }
}
