/*
 * When the detail panel's selection changes, sets its left and right titles from the owning view's
 * title formatter. With no selected file, both titles become "---".
 */
package talvatra;

import com.miratra.app.gui.SelectionConsumer;

class DetailSelectionListener implements SelectionConsumer {
  final FileCompareView owner;

  DetailSelectionListener(FileCompareView owner) {
    this.owner = owner;
  }

  public void showDetails(ComparedFile detail) {
    String leftTitle = detail != null ? this.owner.sides.getLeftTitle(detail) : "---";
    String rightTitle = detail != null ? this.owner.sides.getRightTitle(detail) : "---";
    this.owner.detailPanel.setTitles(leftTitle, rightTitle);
  }

  @Override
  public void selectionChanged(Object row) {
    // Rows are always ComparedFile; any other type fails the cast.
    this.showDetails((ComparedFile)row);
  }
}
