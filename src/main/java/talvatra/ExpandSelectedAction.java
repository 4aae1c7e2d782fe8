/*
 * Action that calls expandSelected on the tree view it was created for, each time it is executed.
 */
package talvatra;

/**
 * Expands the owner's selected nodes when run.
 */
class ExpandSelectedAction extends Action2 {
  final TreeViewBase owner;

  ExpandSelectedAction(final TreeViewBase owner) {
    this.owner = owner;
  }

  @Override
  protected void execute() {
    owner.expandSelected();
  }
}
