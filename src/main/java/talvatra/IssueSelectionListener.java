/*
 * On each selection change, stores the issue table's selected rows on the dialog, then asks the
 * resolve button to update its state.
 */
package talvatra;

class IssueSelectionListener implements RowSelectionListener3 {
  final ResolveIssueDialog dialog;

  IssueSelectionListener(ResolveIssueDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void rowSelectionChanged() {
    this.dialog.selectedIssues = this.dialog.issueTable.getSelectedRows();
    this.dialog.resolveButton.updateState();
  }
}
