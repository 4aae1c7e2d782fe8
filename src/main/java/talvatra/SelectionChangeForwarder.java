/*
 * Change listener that makes its NodeSelection re-read the table's selection on each notification.
 */
package talvatra;

class SelectionChangeForwarder implements ChangeListener11 {
  final NodeSelection owner;

  SelectionChangeForwarder(final NodeSelection owner) {
    this.owner = owner;
  }

  @Override
  public void onChanged() {
    owner.refresh();
  }
}
