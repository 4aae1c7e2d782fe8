/*
 * On each change of the change-list model, refreshes the controller's filter table, then notifies
 * the controller's filterRoot notifier with the controller itself.
 */
package talvatra;

import com.miratra.app.gui.ValueListener;

class FilterRevisionListener implements ValueListener<ChangeListModel> {
  final FilterPanelTab panel;

  FilterRevisionListener(FilterPanelTab panel) {
    this.panel = panel;
  }

  @Override
  public void modelChanged(ChangeListModel changeView) {
    panel.controller.filterPanel.refresh();
    panel.controller.filterRoot.notifyChanged(panel.controller);
  }
}
