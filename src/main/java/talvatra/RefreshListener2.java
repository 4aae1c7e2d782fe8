/*
 * Forwards tracker change notifications to the owning DiffMergeModel, which then recomputes its
 * enabled state.
 */
package talvatra;

class RefreshListener2 implements StateChangeListener {

  final DiffMergeModel owner;

  RefreshListener2(DiffMergeModel owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    owner.updateState();
  }
}
