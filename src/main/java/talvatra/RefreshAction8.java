package talvatra;

/**
 * Expands the owner's selected nodes when run.
 */
class RefreshAction8 extends Action2 {
  final TreeViewBase owner;

  RefreshAction8(final TreeViewBase owner) {
    this.owner = owner;
  }

  @Override
  protected void execute() {
    owner.expandSelected();
  }
}
