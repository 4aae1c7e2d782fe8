/*
 * Remove action for the property table. Selected records without base content leave the list,
 * while those with base content keep their row with the current value cleared. Afterwards a row
 * near the old position is reselected.
 */
package talvatra;

import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

class RemoveRowHandler extends RemoveRowsAction {
   public RemoveRowHandler(ListMovePanel panel) {
      super(panel.getSelection(), panel);
   }

   @Override
   protected void perform(@NotNull TableSelectionModel state) {
      int oldIndex = this.getOwnerModel().getSelectionIndex();
      Set observable = new HashSet();

      for (ContentRecord file : (Set<ContentRecord>)state.getSelectedItems()) {
         if (file.getContent2() == null) {
            observable.add(file);
         } else {
            // The row stays so the base value is still shown with its current value cleared.
            file.setValue(null, false);
         }
      }

      ObservableList view = ((ItemSource)this.getOwner().getHost()).getItems();
      if (observable.size() > 0) {
         view.removeAll(observable);
      } else {
         // Nothing left the list, but values were cleared, so listeners are notified to redraw.
         view.notifyChanged();
      }

      if (view.size() > 0) {
         // Keep the old index if it still exists; otherwise take the last row. Example: old index
         // 4 with 3 rows left selects row 2.
         if (view.size() > oldIndex) {
            this.getOwnerModel().selectRow(oldIndex);
         } else {
            this.getOwnerModel().selectRow(view.size() - 1);
         }
      }
   }

   @Override
   protected void execute(@NotNull Object model) {
      this.perform((TableSelectionModel)model);
   }
}
