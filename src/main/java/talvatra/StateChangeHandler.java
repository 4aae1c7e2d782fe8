/*
 * On a model change, reloads directory data only, then refreshes state and status bar.
 */
package talvatra;

class StateChangeHandler implements ChangeListener11 {
   final SelectionViewModel owner;


   StateChangeHandler(SelectionViewModel owner) {
      this.owner = owner;
   }

   @Override
   public void onChanged() {
      this.owner.loadDirectoryData();
      this.owner.refreshState();
   }
}
