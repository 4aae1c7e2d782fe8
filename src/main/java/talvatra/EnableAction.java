/*
 * Counterpart of DisableAction: execute turns the owner's tree back on through
 * setTreeEnabled(true).
 */
package talvatra;

class EnableAction extends Action2 {
  final TreeViewBase owner;

  EnableAction(final TreeViewBase owner) {
    this.owner = owner;
  }

  @Override
  protected void execute() {
    owner.setTreeEnabled(true);
  }
}
