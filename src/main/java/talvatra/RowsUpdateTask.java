/*
 * Applies new rows to a FileCompareView on the event thread. It keeps a nearby selection and shows
 * the window if it is hidden.
 */
package talvatra;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import com.miratra.app.gui.WindowHost;

class RowsUpdateTask implements EdtRunnable {
  final List rows;
  final FileCompareView owner;

  RowsUpdateTask(FileCompareView owner, List rows) {
    this.owner = owner;
    this.rows = rows;
  }

  public void runInEdt(@NotNull DialogDisplayer provider) {
    int selectedIndex = this.owner.table.getSelectionIndex();
    this.owner.updateRows(this.rows);
    // If the old selection was lost, selects the row before it, or row 0 when it was the first.
    // For example, old index 3 selects 2, and old index 0 selects 0 if any rows remain.
    if(this.owner.table.getSelectionCount() == 0 && selectedIndex >= 0) {
      if(--selectedIndex < 0 && this.owner.table.getItemCount() > 0) {
        ++selectedIndex;
      }

      if(selectedIndex >= 0) {
        this.owner.table.selectRow(selectedIndex);
      }
    }

    WindowHost window = this.owner.getView();
    if(!window.isVisible()) {
      window.show();
    }

  }
}
