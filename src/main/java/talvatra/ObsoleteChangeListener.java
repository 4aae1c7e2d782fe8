/*
 * Re-checks whether the dialog's Remove button is enabled each time the table reports a refresh,
 * so unchecking every project disables it.
 */
package talvatra;

class ObsoleteChangeListener implements TableRefreshListener {
  final ObsoleteProjectsDialog owner;

  ObsoleteChangeListener(ObsoleteProjectsDialog dialog) {
    owner = dialog;
  }

  @Override
  public void run() {
    owner.updateRemoveEnabled();
  }
}
