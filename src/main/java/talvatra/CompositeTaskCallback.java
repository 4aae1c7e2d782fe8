/*
 * Passes each change notification from the sources of a CompositeTask back to that task's
 * refreshState.
 */
package talvatra;

class CompositeTaskCallback implements ChangeListener10 {
  final CompositeTask owner;

  CompositeTaskCallback(CompositeTask owner) {
    this.owner = owner;
  }

  @Override
  public void onChange() {
    this.owner.refreshState();
  }
}
