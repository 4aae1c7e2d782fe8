/*
 * On a row selection change, reloads only change data, then refreshes state and status bar.
 */
package talvatra;

class RowSelectionHandler2 implements RowSelectionListener3 {
   final SelectionViewModel owner;


   RowSelectionHandler2(SelectionViewModel owner) {
      this.owner = owner;
   }

   @Override
   public void rowSelectionChanged() {
      this.owner.loadChangeData();
      this.owner.refreshState();
   }
}
