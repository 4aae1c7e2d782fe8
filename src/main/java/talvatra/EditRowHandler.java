/*
 * Activate action for the property table: it edits the single selected record through performThen,
 * then tidies the item list once the edit is done.
 */
package talvatra;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

class EditRowHandler extends ActivateAction {
   public EditRowHandler(ListMovePanel panel) {
      super(panel.getSelection(), panel);
   }

   @Override
   protected void perform(@NotNull TableSelectionModel state) {
      final ContentRecord record = (ContentRecord)Log2.requireNonNull(state.getSingleSelection());
      // The name is captured before editing so the callback can tell whether the edit renamed the
      // property.
      final String originalName = record.getName();
      this.performThen(state, new Runnable() {
         @Override
         public void run() {
            ObservableList items = ((ItemSource)EditRowHandler.this.getOwner().getHost()).getItems();
            if (!Objects.equals(originalName, record.getName()) && record.getContent2() != null) {
               // renamed property: keep the base content under the old name
               ContentRecord copy = new ContentRecord();
               copy.setName(originalName);
               copy.setContent(record.getContent2());
               // Clearing it leaves the renamed record holding only its current value, while the
               // copy keeps the old content under the old name.
               record.setContent(null);
               items.add(copy);
            } else if (record.getContent2() == null && record.getContent() == null) {
               // A record left with neither kind of content carries no property, so it is dropped
               // from the list.
               items.remove(record);
            }
         }
      });
   }

   @Override
   protected void execute(@NotNull Object model) {
      this.perform((TableSelectionModel)model);
   }
}
