/*
 * Refreshes the controller's filter table each time the filter state it watches reports a change.
 */
package talvatra;

class FilterChangeListener implements FilterStateListener {
  final FilterMenuListener owner;

  FilterChangeListener(FilterMenuListener owner) {
    this.owner = owner;
  }

  public void invoke() {
    owner.panel.controller.filterPanel.refresh();
  }
}
