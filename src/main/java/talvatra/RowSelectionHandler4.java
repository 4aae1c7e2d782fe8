/*
 * Scrolls the owning view's detail panel to its first change whenever the table's row selection
 * changes.
 */
package talvatra;

class RowSelectionHandler4 implements RowSelectionListener3 {
  final FileCompareView owner;

  RowSelectionHandler4(FileCompareView owner) {
    this.owner = owner;
  }

  public void rowSelectionChanged() {
    this.owner.detailPanel.scrollToFirstChange();
  }
}
