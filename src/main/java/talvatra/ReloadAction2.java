package talvatra;

/**
 * Collapses the whole owner tree when run.
 */
class ReloadAction2 extends Action2 {
  final TreeViewBase owner;

  ReloadAction2(final TreeViewBase owner) {
    this.owner = owner;
  }

  @Override
  protected void execute() {
    owner.collapseAll();
  }
}
