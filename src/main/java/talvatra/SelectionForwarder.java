/*
 * Row selection listener that forwards each notification directly to its TableSelectionModel's
 * onRowSelectionChanged.
 */
package talvatra;

class SelectionForwarder implements RowSelectionListener3 {

  final TableSelectionModel state;

  SelectionForwarder(final TableSelectionModel state) {
    this.state = state;
  }

  @Override
  public void rowSelectionChanged() {
    this.state.onRowSelectionChanged();
  }
}
