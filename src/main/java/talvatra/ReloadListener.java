/*
 * On a change of the active view, reloads directory and change data, then refreshes state and
 * status bar.
 */
package talvatra;

import com.miratra.app.gui.ChangeListener;

class ReloadListener implements ChangeListener {
   final SelectionViewModel owner;


   ReloadListener(SelectionViewModel owner) {
      this.owner = owner;
   }

   @Override
   public void changed(Object source) {
      this.owner.loadDirectoryData();
      this.owner.loadChangeData();
      this.owner.refreshState();
   }
}
