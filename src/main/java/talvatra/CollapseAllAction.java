/*
 * Runs collapseAll on the tree view given at construction each time the action executes.
 */
package talvatra;

/**
 * Collapses the whole owner tree when run.
 */
class CollapseAllAction extends Action2 {
  final TreeViewBase owner;

  CollapseAllAction(final TreeViewBase owner) {
    this.owner = owner;
  }

  @Override
  protected void execute() {
    owner.collapseAll();
  }
}
