package talvatra;

/**
 * Passes table selection events on to the selection state.
 */
class SelectionForwarder implements RowSelectionListener3 {

  final SelectionState4 state;

  SelectionForwarder(final SelectionState4 state) {
    this.state = state;
  }

  @Override
  public void rowSelectionChanged() {
    this.state.onRowSelectionChanged();
  }
}
