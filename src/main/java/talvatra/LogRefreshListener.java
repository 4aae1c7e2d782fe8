/*
 * Registered by LogDetailsPane on the controller's filter table. On every selection change it asks
 * the log model to refresh its view, ignoring the new value.
 */
package talvatra;

class LogRefreshListener implements SelectionModelListener {
  final LogModel model;
  final LogDetailsPane dialog;

  LogRefreshListener(LogDetailsPane dialog, LogModel model) {
    this.dialog = dialog;
    this.model = model;
  }

  public void onSelectionChanged(ValueSource2 valueSource) {
    model.refreshView();
  }
}
