/*
 * Callback for ShowPasswordsAction: unless the table is already disposed, it sets the column flag
 * and replaces the table's rows, keeping the current selection.
 */
package talvatra;

class ShowPasswordsRunnable implements Runnable {
  final ShowPasswordsAction owner;

  ShowPasswordsRunnable(final ShowPasswordsAction _owner) {
    this.owner = _owner;
  }

  @Override
  public void run() {
    final RevisionTable table = this.owner.tableHolder.getTable();
    if (table.isDisposed()) {
      return;
    }
    this.owner.filter.setSortByFlag(true);
    table.replaceSelection(table.getRows(), table.getSelectedRows());
  }
}
