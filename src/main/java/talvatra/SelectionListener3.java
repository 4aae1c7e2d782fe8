package talvatra;

class SelectionListener3 implements RowSelectionListener3 {
  final ResolveIssueDialog dialog;

  SelectionListener3(ResolveIssueDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void rowSelectionChanged() {
    this.dialog.selectedIssues = this.dialog.issueTable.getSelectedRows();
    this.dialog.resolveButton.updateState();
  }
}
